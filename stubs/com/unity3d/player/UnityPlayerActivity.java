// Stand-in for the Unity engine's game activity, which is not rebuilt here: a plain Activity that
// PrivacyActivity starts once consent is recorded and that the game hands to PrivacyBridge.
package com.unity3d.player;

import android.app.Activity;

/**
 * The empty body adds nothing to Activity, whereas Unity's class creates and shows its player when
 * created.
 */
public class UnityPlayerActivity extends Activity {}
