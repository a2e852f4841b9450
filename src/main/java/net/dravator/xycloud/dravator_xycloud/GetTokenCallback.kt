package net.dravator.xycloud.dravator_xycloud

// The token reply is a map handed on as the user info is.
internal typealias GetTokenCallback = GetUserInfoCallback
