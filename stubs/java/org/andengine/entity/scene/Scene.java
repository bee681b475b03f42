// Stand-in for AndEngine's Scene: the root entity with touch areas. A touch goes to the touch
// areas (last registered first); the first that handles it wins, else it is not handled. With
// binding enabled, the area that handled a down (or move) gets the later moves and the up of that
// pointer even outside its bounds.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final List<ITouchArea> mTouchAreas = new ArrayList<>();
	private final Map<Integer, ITouchArea> mBoundTouchAreas = new HashMap<>();
	private boolean mBindOnActionDown, mBindOnActionMove;

	public Scene() {
		super(0, 0);
	}

	public void setBackground(Background pBackground) {
	}

	public void registerTouchArea(ITouchArea pTouchArea) { mTouchAreas.add(pTouchArea); }

	public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) { mBindOnActionDown = pEnabled; }
	public void setTouchAreaBindingOnActionMoveEnabled(boolean pEnabled) { mBindOnActionMove = pEnabled; }

	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		int pointer = pSceneTouchEvent.getPointerID();
		boolean ends = pSceneTouchEvent.isActionUp() || pSceneTouchEvent.isActionCancel();
		ITouchArea bound = pSceneTouchEvent.isActionDown() ? null : mBoundTouchAreas.get(pointer);
		if (pSceneTouchEvent.isActionDown() || ends) mBoundTouchAreas.remove(pointer);
		if (bound != null && dispatch(bound, pSceneTouchEvent)) return true;
		for (int i = mTouchAreas.size() - 1; i >= 0; i--) {
			ITouchArea area = mTouchAreas.get(i);
			if (area == bound || !area.contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) continue;
			if (dispatch(area, pSceneTouchEvent)) {
				if (!ends && (pSceneTouchEvent.isActionDown() ? mBindOnActionDown : mBindOnActionMove)) {
					mBoundTouchAreas.put(pointer, area);
				}
				return true;
			}
		}
		return false;
	}

	private static boolean dispatch(ITouchArea pArea, TouchEvent pEvent) {
		float[] local = pArea.convertSceneToLocalCoordinates(pEvent.getX(), pEvent.getY());
		return pArea.onAreaTouched(pEvent, local[0], local[1]);
	}
}
