/*
 * Draws the range outline as an ellipse around the node's origin with semi-axes range and range/2,
 * the same shape BaseTower.inRange tests.
 */
package com.beldevia.game.object.tower;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;

public class RangeCircle extends CCNode {
	private float range;

	public void setRange(float range) {
		this.range = range;
	}

	@Override
	public void draw(GL10 gl) {
		CCDrawingPrimitives.ccDrawEllipse(gl, CGPoint.zero(), range, range / 2, 0, 50, false);
	}

}
