/* Stand-in for cocos2d for Android: runs the actions of every node, one step a frame. */
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCActionManager {
    private static final CCActionManager shared = new CCActionManager();

    private final Map<CCNode, List<CCAction>> actions = new LinkedHashMap<>();

    public static CCActionManager sharedManager() {
        return shared;
    }

    /** Starts the action on target from its beginning; one already running there starts over. */
    public void addAction(CCAction action, CCNode target) {
        List<CCAction> list = actions.computeIfAbsent(target, k -> new ArrayList<>());
        list.remove(action);
        list.add(action);
        action.start(target);
    }

    public void removeAction(CCAction action, CCNode target) {
        List<CCAction> list = actions.get(target);
        if (list != null && list.remove(action))
            action.stop();
    }

    public void removeAllActions(CCNode target) {
        List<CCAction> list = actions.remove(target);
        if (list != null)
            for (CCAction a : list)
                a.stop();
    }

    void removeAllActions() {
        for (List<CCAction> list : new ArrayList<>(actions.values()))
            for (CCAction a : list)
                a.stop();
        actions.clear();
    }

    /** Steps the actions of the nodes that are in the running scene and not paused. */
    void update(float dt) {
        for (Map.Entry<CCNode, List<CCAction>> e : new ArrayList<>(actions.entrySet())) {
            CCNode node = e.getKey();
            List<CCAction> list = e.getValue();
            if (!node.isTicking())
                continue;
            for (CCAction a : new ArrayList<>(list)) {
                if (actions.get(node) != list || !list.contains(a))
                    continue;
                a.step(dt);
                if (a.isDone() && actions.get(node) == list && list.remove(a))
                    a.stop();
            }
            if (list.isEmpty() && actions.get(node) == list)
                actions.remove(node);
        }
    }
}
