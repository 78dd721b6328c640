/* Stand-in for cocos2d for Android: runs the scene on the main looper, and hands touches to its layers. */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.types.CGSize;

/**
 * While a scene runs and neither pause() nor onPause() holds it, a runnable re-posts itself on the main
 * looper every animation interval and hands the SystemClock time since the last frame to the scheduler,
 * which drives every timer and action.
 */
public class CCDirector {
    private static CCDirector shared;

    private Activity activity;
    private Handler activityHandler;
    private CCScene runningScene;
    private boolean paused, hostPaused, landscape;
    private double interval = 1.0 / 60;
    private final CGSize winSize = CGSize.zero();
    private final CGSize displaySize = CGSize.zero();
    private Handler loop;
    private long last;
    private final Runnable frame = this::frame;

    public static CCDirector sharedDirector() {
        if (shared == null)
            shared = new CCDirector();
        return shared;
    }

    /** The activity is the view's; the window size is its display's. */
    public void attachInView(View view) {
        Context c = view.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper)
            c = ((ContextWrapper) c).getBaseContext();
        activity = (Activity) c;
        updateSizes();
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivityHandler(Handler h) {
        activityHandler = h;
    }

    public Handler getActivityHandler() {
        return activityHandler;
    }

    public void setLandscape(boolean on) {
        landscape = on;
        updateSizes();
    }

    public void setAnimationInterval(double seconds) {
        interval = seconds;
    }

    public CGSize winSize() {
        return CGSize.make(winSize.width, winSize.height);
    }

    public CGSize winSizeRef() {
        return winSize;
    }

    public CGSize displaySize() {
        return CGSize.make(displaySize.width, displaySize.height);
    }

    private void updateSizes() {
        if (activity == null)
            return;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        displaySize.width = dm.widthPixels;
        displaySize.height = dm.heightPixels;
        boolean swap = landscape && dm.widthPixels < dm.heightPixels;
        winSize.width = swap ? dm.heightPixels : dm.widthPixels;
        winSize.height = swap ? dm.widthPixels : dm.heightPixels;
    }

    /**
     * Makes scene the running one (the old one leaves); null clears it, with the game's timers and actions,
     * and stops the frames.
     */
    public void runWithScene(CCScene scene) {
        if (runningScene != null && runningScene != scene)
            runningScene.onExit();
        if (scene == null)
            CCScheduler.sharedScheduler().purge();
        runningScene = scene;
        if (scene != null && !scene.isRunning())
            scene.onEnter();
        frames();
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    public void pause() {
        paused = true;
        frames();
    }

    public void resume() {
        paused = false;
        frames();
    }

    /** The host activity's pause: frames stop until onResume. */
    public void onPause() {
        hostPaused = true;
        frames();
    }

    public void onResume() {
        hostPaused = false;
        frames();
    }

    /** Stops everything: the scene leaves and is cleaned up, timers and actions go, speed is 1 again. */
    public void end() {
        if (runningScene != null) {
            runningScene.onExit();
            runningScene.cleanup();
            runningScene = null;
        }
        paused = false;
        CCScheduler.sharedScheduler().purge();
        CCScheduler.sharedScheduler().setTimeScale(1);
        frames();
    }

    private void frames() {
        if (loop == null || loop.getLooper() != Looper.getMainLooper())
            loop = new Handler(Looper.getMainLooper());
        boolean run = runningScene != null && !paused && !hostPaused;
        if (!run)
            loop.removeCallbacks(frame);
        else if (!loop.hasCallbacks(frame)) {
            last = SystemClock.uptimeMillis();
            loop.postDelayed(frame, delay());
        }
    }

    private long delay() {
        return Math.max(1, Math.round(interval * 1000));
    }

    private void frame() {
        if (runningScene == null || paused || hostPaused)
            return;
        long now = SystemClock.uptimeMillis();
        float dt = (now - last) / 1000f;
        last = now;
        loop.postDelayed(frame, delay());
        CCScheduler.sharedScheduler().tick(dt);
    }

    /**
     * Hands a touch to the running scene's touch-enabled layers, menus first, then front to back (the reverse
     * of drawing order), until one returns true: down as began, move as moved, up as ended, cancel as
     * cancelled.
     */
    public boolean dispatchTouch(MotionEvent e) {
        if (runningScene == null)
            return false;
        List<CCLayer> layers = new ArrayList<>();
        collect(runningScene, layers);
        Collections.reverse(layers);
        layers.sort(Comparator.comparing(l -> !(l instanceof CCMenu)));
        int action = e.getActionMasked();
        for (CCLayer l : layers) {
            if (!l.isRunning())
                continue;
            boolean handled;
            switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handled = l.ccTouchesBegan(e);
                break;
            case MotionEvent.ACTION_MOVE:
                handled = l.ccTouchesMoved(e);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                handled = l.ccTouchesEnded(e);
                break;
            case MotionEvent.ACTION_CANCEL:
                handled = l.ccTouchesCancelled(e);
                break;
            default:
                handled = false;
            }
            if (handled)
                return true;
        }
        return false;
    }

    /** Drawing order: children below z 0, the node, then the others. */
    private static void collect(CCNode n, List<CCLayer> out) {
        List<CCNode> kids = n.children_ == null ? Collections.emptyList() : new ArrayList<>(n.children_);
        for (CCNode c : kids)
            if (c.zOrder_ < 0)
                collect(c, out);
        if (n instanceof CCLayer && ((CCLayer) n).isTouchEnabled_)
            out.add((CCLayer) n);
        for (CCNode c : kids)
            if (c.zOrder_ >= 0)
                collect(c, out);
    }
}
