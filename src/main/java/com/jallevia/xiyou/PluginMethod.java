/*
 * Tags each callback sent to Unity; the constant's name becomes the pluginMethod field.
 */
package com.jallevia.xiyou;

enum PluginMethod {
	InitSDK,
	Login,
	Logout,
	GetServerList,
	SetServerId,
	UpdateUserInfo,
	Purchase,
	ExitSDK,
	ConnectGG,
    UnlockAchievement,
    SetPluginMsgHandler,
	TOTAL
};
