/*
 * A ball whose Box2D circle body is built here, because the Ball constructor skips body creation
 * for this type. The constructor runs the base setup first and hides the aiming line and arrow
 * tip. It then creates the body and links it to the sprite, so physics drives the drawing.
 * ChangeDirection later turns its velocity.
 */
package pl.fenvolin.crashcourse.logic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;

import pl.fenvolin.crashcourse.helpers.MyVector2;
import pl.fenvolin.crashcourse.scenes.MainScene;

public class GoldenBall extends Ball
{
	/**
	 * Fixture for a golden ball object in Box2D.
	 */
	public static final FixtureDef PLAYERBALL_FIXTURE = PhysicsFactory.createFixtureDef(1.0f, 1.0f, 0f);
	
	/**
	 * Physics connector for a golden ball.
	 */
	public PhysicsConnector PhysicsConnector;
	
	public static final String BODY_IDENTIFIER = "GOLDENBALL";

	public GoldenBall(MainScene inParentScene, Sprite inBallSprite, MyVector2 inBallPosition, MyVector2 inVelocity,
			float inAngle, float inAngularSpeed, float inRadius, Line inVelocityLine,
			Sprite velocityArrowTip)
	{		
		// This must run first, because the base constructor sizes and places the sprite, and the
		// body below takes its coordinates from the sprite.
		super(inParentScene, inBallSprite, inBallPosition, inVelocity, inAngle, inAngularSpeed, inRadius, inVelocityLine, velocityArrowTip);
		
		VelocityArrowTip.setVisible(false);
		VelocityLine.setVisible(false);

		Body = PhysicsFactory.createCircleBody(inParentScene.Physics, BallSprite.getX(),
				BallSprite.getY() - 3, inRadius, BodyDef.BodyType.DynamicBody, PLAYERBALL_FIXTURE);
		// Collision checking reads this tag to tell this ball apart from regular and player balls.
		Body.setUserData(BODY_IDENTIFIER);
		Body.setBullet(true);
		Body.setTransform(Body.getPosition(), MyVector2.ToRadians(-1 * inAngle));
		Body.setAngularVelocity(inAngularSpeed);
		
		PhysicsConnector = new PhysicsConnector(BallSprite, Body, true,
				true);
		inParentScene.Physics.registerPhysicsConnector(PhysicsConnector);
	}
	
	public void Update(float pSecondsElapsed)
	{
	}
	
	/**
	 * Keeps the current speed and swaps the direction. newDirection is normalized in place, and a
	 * zero direction stops the ball.
	 */
	public void ChangeDirection(Vector2 newDirection) {
		float speed = Body.getLinearVelocity().len();
		// For example, speed 5 and direction (6, 8) normalize to (0.6, 0.8), which gives a
		// velocity of (3, 4).
		Vector2 newVelocity = newDirection.nor().mul(speed);
		Body.setLinearVelocity(newVelocity);
	}
}
