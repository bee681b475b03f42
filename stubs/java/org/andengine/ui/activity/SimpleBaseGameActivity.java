// Stand-in for AndEngine's SimpleBaseGameActivity: BaseGameActivity with the plain (callback-free)
// onCreateEngineOptions / onCreateResources / onCreateScene, which BaseGameActivity already uses here.
package org.andengine.ui.activity;

public abstract class SimpleBaseGameActivity extends BaseGameActivity {
}
