package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity (the engine is not rebuilt here). It is a plain
 * Activity, so the game's activity and its plugins run without the engine's view.
 */
public class UnityPlayerActivity extends Activity {
}
