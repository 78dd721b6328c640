/*
 * Draws a jagged white lightning bolt between two points in the node's own coordinates by
 * recursive midpoint displacement. The factories and constructors only store the endpoints, line
 * width and starting displacement. Each draw call recomputes the random offsets, so the bolt takes
 * a new shape every frame.
 */
package com.beldevia.game.object.effect;

import com.brivevik.utils.Utils;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCDrawingPrimitives;
import org.cocos2d.types.CGPoint;

public class LightningEffect extends CCNode {
	private float	width;
	private float	x1;
	private float	y1;
	private float	x2;
	private float	y2;
	private float	displace;

	public static LightningEffect node(final CGPoint starting, final CGPoint ending, float displace) {
		return new LightningEffect(5, starting.x, starting.y, ending.x, ending.y, displace);
	}

	public static LightningEffect node(final CGPoint starting, final CGPoint ending, float displace, float width) {
		return new LightningEffect(width, starting.x, starting.y, ending.x, ending.y, displace);
	}

	protected LightningEffect(float x1, float y1, float x2, float y2) {
		this(5, x1, y1, x2, y2, 20f);
	}

	public LightningEffect(float width, float x1, float y1, float x2, float y2, float displace) {
		this.width = width;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		// Values below 8 are raised to 8.1 so the recursion splits at least three times before the
		// cutoff: 8.1, 4.05, 2.025, then lines at 1.0125, giving 8 segments.
		if (displace < 8)
			this.displace = 8.1f;
		else
			this.displace = displace;
	}

	@Override
	public void draw(GL10 gl) {
		// One bolt at the stored width and two 1-pixel bolts, each following its own random path,
		// are drawn on top of each other.
		drawLightning(gl, width, x1, y1, x2, y2, displace);
		drawLightning(gl, 1, x1, y1, x2, y2, displace);
		drawLightning(gl, 1, x1, y1, x2, y2, displace);
	}

	// Midpoint displacement: splits the segment at a randomly shifted midpoint until the displacement is small.
	private void drawLightning(GL10 gl, float width, float x1, float y1, float x2, float y2, float displace) {
		if (displace < 2) {
			CGPoint p1 = CGPoint.ccp(x1, y1);
			CGPoint p2 = CGPoint.ccp(x2, y2);
			gl.glColor4f(1.f, 1.f, 1.f, 1.f);
			gl.glLineWidth(width);
			CCDrawingPrimitives.ccDrawLine(gl, p1, p2);
		} else {
			float mid_x = (x2 + x1) / 2;
			float mid_y = (y2 + y1) / 2;
			// The remainder keeps the sign of nextInt(), so r1 and r2 lie between -149 and 149,
			// and each midpoint moves by less than displace in either direction.
			int r1 = Utils.random.nextInt() % 150;
			int r2 = Utils.random.nextInt() % 150;
			mid_x += (r1 / (float) 150) * displace;
			mid_y += (r2 / (float) 150) * displace;
			// Each half recurses with half the displacement; from 20 this goes 20, 10, 5, 2.5,
			// then lines at 1.25, giving 16 segments.
			drawLightning(gl, width, x1, y1, mid_x, mid_y, displace / 2);
			drawLightning(gl, width, x2, y2, mid_x, mid_y, displace / 2);
		}
	}

}
