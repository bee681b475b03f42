// Stand-in for AndEngine's Entity (GLES2 AnchorCenter branch): a node of the scene tree positioned
// by its anchor (the centre unless changed) in its parent's coordinates, origin bottom-left, y up.
// No drawing: it keeps size, rotation, colour, visibility, z-index, children and update handlers.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.util.adt.color.Color;

public class Entity {
	protected float mX, mY, mWidth, mHeight;
	protected float mAnchorCenterX = 0.5f, mAnchorCenterY = 0.5f;
	protected float mRotation;
	protected final Color mColor = new Color(1, 1, 1, 1);
	protected boolean mVisible = true;
	protected int mZIndex;
	private Entity mParent;
	private final List<Entity> mChildren = new ArrayList<>();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<>();

	public Entity(float pX, float pY) {
		this(pX, pY, 0, 0);
	}

	public Entity(float pX, float pY, float pWidth, float pHeight) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public float getX() { return mX; }
	public float getY() { return mY; }
	public void setY(float pY) { mY = pY; }

	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public float getWidth() { return mWidth; }
	public float getHeight() { return mHeight; }
	public void setWidth(float pWidth) { mWidth = pWidth; }
	public void setHeight(float pHeight) { mHeight = pHeight; }

	public void setSize(float pWidth, float pHeight) {
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public void setAnchorCenter(float pAnchorCenterX, float pAnchorCenterY) {
		mAnchorCenterX = pAnchorCenterX;
		mAnchorCenterY = pAnchorCenterY;
	}

	public void setAnchorCenterX(float pAnchorCenterX) { mAnchorCenterX = pAnchorCenterX; }

	public float getRotation() { return mRotation; }
	public void setRotation(float pRotation) { mRotation = pRotation; }

	/**
	 * The arguments are ignored here, and the rotation is only stored, never applied; AndEngine
	 * keeps this as the point the entity turns around.
	 */
	public void setRotationCenter(float pRotationCenterX, float pRotationCenterY) {
	}

	public void setColor(Color pColor) {
		mColor.set(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
	}

	/** Colour as an Android ARGB int (android.graphics.Color). */
	public void setColor(int pARGB) {
		mColor.set(((pARGB >> 16) & 0xFF) / 255f, ((pARGB >> 8) & 0xFF) / 255f, (pARGB & 0xFF) / 255f, ((pARGB >>> 24) & 0xFF) / 255f);
	}

	public float getAlpha() { return mColor.getAlpha(); }
	public void setAlpha(float pAlpha) { mColor.setAlpha(pAlpha); }

	public boolean isVisible() { return mVisible; }
	public void setVisible(boolean pVisible) { mVisible = pVisible; }

	public int getZIndex() { return mZIndex; }
	public void setZIndex(int pZIndex) { mZIndex = pZIndex; }

	public Entity getParent() { return mParent; }

	public void attachChild(Entity pEntity) {
		if (pEntity.mParent != null) throw new IllegalStateException("pEntity already has a parent!");
		mChildren.add(pEntity);
		pEntity.mParent = this;
	}

	public boolean detachChild(Entity pEntity) {
		if (!mChildren.remove(pEntity)) return false;
		pEntity.mParent = null;
		return true;
	}

	public int getChildCount() { return mChildren.size(); }
	public Entity getChildByIndex(int pIndex) { return mChildren.get(pIndex); }

	/** Stable sort of the children by z-index (lower first, i.e. drawn below). */
	public void sortChildren() {
		mChildren.sort(Comparator.comparingInt(Entity::getZIndex));
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
		return mUpdateHandlers.remove(pUpdateHandler);
	}

	/** The update handlers of this entity, then its children's updates. */
	public void onUpdate(float pSecondsElapsed) {
		for (int i = 0; i < mUpdateHandlers.size(); i++) {
			mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
		}
		for (int i = 0; i < mChildren.size(); i++) {
			mChildren.get(i).onUpdate(pSecondsElapsed);
		}
	}

	/** Scene x of this entity's left edge (rotation ignored). */
	protected float getSceneLeft() {
		return (mParent == null ? 0 : mParent.getSceneLeft()) + mX - mAnchorCenterX * mWidth;
	}

	protected float getSceneBottom() {
		return (mParent == null ? 0 : mParent.getSceneBottom()) + mY - mAnchorCenterY * mHeight;
	}

	public float[] getSceneCenterCoordinates() {
		return new float[] { getSceneLeft() + mWidth / 2, getSceneBottom() + mHeight / 2 };
	}

	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		// Only the translation is undone, while AndEngine inverts the full transform, so results
		// differ for a rotated entity.
		return new float[] { pX - getSceneLeft(), pY - getSceneBottom() };
	}
}
