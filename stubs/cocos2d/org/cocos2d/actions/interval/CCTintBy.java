/* Stand-in for cocos2d for Android: adds colour deltas to a node's colour (each channel kept in 0..255). */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.ccColor3B;

public class CCTintBy extends CCIntervalAction {
    private final int dr, dg, db;
    private ccColor3B from;

    protected CCTintBy(float d, int dr, int dg, int db) {
        super(d);
        this.dr = dr;
        this.dg = dg;
        this.db = db;
    }

    public static CCTintBy action(float d, ccColor3B delta) {
        return new CCTintBy(d, delta.r, delta.g, delta.b);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        from = ((CCRGBAProtocol) aTarget).getColor();
    }

    @Override
    public void update(float t) {
        if (target != null)
            ((CCRGBAProtocol) target).setColor(new ccColor3B(channel(from.r, dr, t), channel(from.g, dg, t),
                    channel(from.b, db, t)));
    }

    private static int channel(int from, int delta, float t) {
        // Rounds and clamps the sum; cocos2d truncates it to int and does not clamp.
        return Math.max(0, Math.min(255, Math.round(from + delta * t)));
    }

    @Override
    public CCAction copy() {
        return new CCTintBy(duration, dr, dg, db);
    }
}
