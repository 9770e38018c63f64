/* Stand-in for the native Cocos2d-x game (libgame.so): each native method of GameActivity that the
 * Java code calls logs its name and arguments under tag "game" through android.util.Log. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* types: one letter an argument, s for a jstring, i for an int, z for a boolean */
static void say(JNIEnv *e, const char *name, const char *types, ...) {
	char msg[4096];
	size_t n = snprintf(msg, sizeof msg, "%s(", name);
	va_list ap;
	va_start(ap, types);
	for (const char *t = types; *t && n < sizeof msg - 64; t++) {
		if (t != types) n += snprintf(msg + n, sizeof msg - n, ", ");
		if (*t == 's') {
			jstring s = va_arg(ap, jstring);
			const char *c = s ? (*e)->GetStringUTFChars(e, s, NULL) : NULL;
			n += snprintf(msg + n, sizeof msg - n - 2, "%s", c ? c : "null");
			if (c) (*e)->ReleaseStringUTFChars(e, s, c);
		} else {
			int v = va_arg(ap, int);
			if (*t == 'z') n += snprintf(msg + n, sizeof msg - n, "%s", v ? "true" : "false");
			else n += snprintf(msg + n, sizeof msg - n, "%d", v);
		}
	}
	va_end(ap);
	if (n > sizeof msg - 2) n = sizeof msg - 2;
	strcpy(msg + n, ")");
	jclass log = (*e)->FindClass(e, "android/util/Log");
	jmethodID d = (*e)->GetStaticMethodID(e, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*e)->CallStaticIntMethod(e, log, d, (*e)->NewStringUTF(e, "game"), (*e)->NewStringUTF(e, msg));
}

#define NATIVE(name, ...) JNIEXPORT void JNICALL Java_com_zalnodor_warawara_GameActivity_##name(JNIEnv *e, jclass c, ##__VA_ARGS__)

NATIVE(SetVersion, jstring a) { say(e, "SetVersion", "s", a); }
NATIVE(SetPushToken, jstring a) { say(e, "SetPushToken", "s", a); }
NATIVE(OpenPopupWeb, jstring a) { say(e, "OpenPopupWeb", "s", a); }
NATIVE(purchaseSuccessGoogle, jstring a, jstring b, jstring d) { say(e, "purchaseSuccessGoogle", "sss", a, b, d); }
NATIVE(purchaseFailedGoogle) { say(e, "purchaseFailedGoogle", ""); }
NATIVE(LoginResult, jint a, jstring b) { say(e, "LoginResult", "is", a, b); }
NATIVE(SetMyProfile, jstring a, jstring b, jstring d) { say(e, "SetMyProfile", "sss", a, b, d); }
NATIVE(AddFriendForFacebook, jstring a, jstring b) { say(e, "AddFriendForFacebook", "ss", a, b); }
NATIVE(EndFriendForKakao) { say(e, "EndFriendForKakao", ""); }
NATIVE(ReceiveMessageFromKakao, jint a) { say(e, "ReceiveMessageFromKakao", "i", a); }
NATIVE(FbAddInviteFriend, jstring a) { say(e, "FbAddInviteFriend", "s", a); }
NATIVE(FbRequestInviteFriends) { say(e, "FbRequestInviteFriends", ""); }
NATIVE(Restart) { say(e, "Restart", ""); }
NATIVE(ResponseInitAdmob, jboolean a) { say(e, "ResponseInitAdmob", "z", (int) a); }
NATIVE(ResponseLoadAdmobInterstital, jboolean a) { say(e, "ResponseLoadAdmobInterstital", "z", (int) a); }
NATIVE(ResponseLoadAdmobReward, jboolean a) { say(e, "ResponseLoadAdmobReward", "z", (int) a); }
NATIVE(ResponseCompleteAdmobReward) { say(e, "ResponseCompleteAdmobReward", ""); }
NATIVE(ResponseEndAdmobReward) { say(e, "ResponseEndAdmobReward", ""); }
NATIVE(ResponseEndAdmobInterstital) { say(e, "ResponseEndAdmobInterstital", ""); }
NATIVE(ResponseGoogleLogin, jboolean a, jstring b, jstring d) { say(e, "ResponseGoogleLogin", "zss", (int) a, b, d); }
NATIVE(ResponseGoogleLogout) { say(e, "ResponseGoogleLogout", ""); }
