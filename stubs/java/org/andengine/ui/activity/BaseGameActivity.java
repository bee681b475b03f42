// Stand-in for AndEngine's BaseGameActivity: onCreate asks for the engine options, makes the Engine,
// then the resources and the scene; its content view (letterboxed to the resolution policy's
// ratio) turns MotionEvents into TouchEvents in camera coordinates (origin bottom-left, y up) for
// the current scene. The frame loop runs while the activity is resumed.
package org.andengine.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseGameActivity extends Activity {
	protected Engine mEngine;

	public abstract EngineOptions onCreateEngineOptions();

	protected abstract void onCreateResources() throws IOException;

	protected abstract Scene onCreateScene();

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		EngineOptions options = onCreateEngineOptions();
		mEngine = new Engine(options);
		if (options.isFullscreen()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Any orientation but LANDSCAPE_FIXED becomes fixed portrait here, whereas AndEngine maps
		// the sensor variants to sensor landscape or sensor portrait.
		setRequestedOrientation(options.getScreenOrientation() == ScreenOrientation.LANDSCAPE_FIXED
				? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Resources and scene are made here on the main thread before any view exists, whereas
		// AndEngine makes them later, once its GL surface is created, and then also calls
		// onPopulateScene.
		try {
			onCreateResources();
		} catch (IOException e) {
			throw new IllegalStateException("onCreateResources failed", e);
		}
		mEngine.setScene(onCreateScene());
		setContentView(new EngineView(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mEngine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mEngine.stop();
	}

	public Engine getEngine() { return mEngine; }
	public TextureManager getTextureManager() { return mEngine.getTextureManager(); }
	public FontManager getFontManager() { return mEngine.getFontManager(); }
	public VertexBufferObjectManager getVertexBufferObjectManager() { return mEngine.getVertexBufferObjectManager(); }

	/**
	 * Draws nothing; it only sizes itself and forwards touches, where AndEngine's activity shows a
	 * GL surface view that renders the scene.
	 */
	private class EngineView extends View {
		EngineView(Context pContext) {
			super(pContext);
		}

		@Override
		protected void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
			int width = MeasureSpec.getSize(pWidthMeasureSpec);
			int height = MeasureSpec.getSize(pHeightMeasureSpec);
			float ratio = mEngine.getEngineOptions().getResolutionPolicy().getRatio();
			if (width > height * ratio) width = Math.round(height * ratio);
			else height = Math.round(width / ratio);
			setMeasuredDimension(width, height);
		}

		@Override
		public boolean onTouchEvent(MotionEvent pEvent) {
			int action;
			switch (pEvent.getActionMasked()) {
				case MotionEvent.ACTION_DOWN: case MotionEvent.ACTION_POINTER_DOWN: action = TouchEvent.ACTION_DOWN; break;
				case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP: action = TouchEvent.ACTION_UP; break;
				case MotionEvent.ACTION_MOVE: action = TouchEvent.ACTION_MOVE; break;
				case MotionEvent.ACTION_CANCEL: action = TouchEvent.ACTION_CANCEL; break;
				default: return false;
			}
			Scene scene = mEngine.getScene();
			if (scene == null) return true;
			int index = pEvent.getActionIndex();
			Camera camera = mEngine.getCamera();
			float x = pEvent.getX(index), y = camera.getHeight() - pEvent.getY(index);
			if (getWidth() > 0 && getHeight() > 0) {
				x = pEvent.getX(index) / getWidth() * camera.getWidth();
				y = (1 - pEvent.getY(index) / getHeight()) * camera.getHeight();
			}
			scene.onSceneTouchEvent(TouchEvent.obtain(camera.getXMin() + x, camera.getYMin() + y, action, pEvent.getPointerId(index), pEvent));
			return true;
		}
	}
}
