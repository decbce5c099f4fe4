/*
 * A tree node that maps package names to lists of child StateNodes, while a separate set keeps
 * each child once for getChildren. Children get this node as parent when added through addChild or
 * put, and initialize walks the tree depth-first. findSettings and findMatch build Clip results
 * whose start value depends on whether the node has an entry and whether the type equals this
 * node's code; the end of every clip is code.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jp.co.velmetia.android.melo.plus.entity.Clip;
import jp.co.velmetia.android.melo.plus.entity.EventRecord;

public class CompositeNode extends LinkedHashMap implements StateNode {
    public CompositeNode() {
        super();
    }

    private List nodes = new ArrayList();
    /**
     * Unique children in insertion order. The map's lists may hold a node twice, but this set
     * never does.
     */
    private Set childSet = new LinkedHashSet();

    private StateNode parent;

    private Drawable icon;

    private String name;

    private String label;

    private int fallbackCode;

    /**
     * Compared with the type in findSettings and copied into each clip's end; it stays 0 until
     * enableCode sets it to 1.
     */
    private int code;

    private int priority;

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final AppNoticeState nextAppState(StateContext context) {
		AppNoticeState state = (AppNoticeState) context.getCurrentState();
		switch (state) {
			// Idle falls through to the AppNotice case, so Idle becomes AppNotice and AppNotice
			// stays as it is. Any other value is returned unchanged.
			case Idle:
				state = AppNoticeState.AppNotice;
			case AppNotice:
				break;
		}
		return state;
	}

	@Override
	public final Clip findSettings(int type) {
		Clip clip;
		Clip result = null;
		Iterator iterator;
		// With an entry, the first installed child decides the clip. Its start is 3 when type
		// equals code, otherwise fallbackCode: with code 1 and fallbackCode 2, type 1 gives start
		// 3 and type 5 gives start 2. If no child is installed the result stays null.
		if (AppUtils.hasEntry(this)) {
			iterator = getChildren().iterator();
			for (;;) {
				if (!iterator.hasNext()) {
					break;
				}

				if (AppUtils.isInstalled(((StateNode) iterator.next()).getName())) {
					clip = new Clip();
			        clip.start = (type != code ? fallbackCode : 3);
			        clip.source = this;
			        clip.end = code;
			        result = clip;
			        break;
				}
			}
		}
		else if (type == code) {
            iterator = getChildren().iterator();
            do {
               if (!iterator.hasNext()) {
                	break;
               }

               if (AppUtils.isInstalled(((StateNode) iterator.next()).getName())) {
               		clip = new Clip();
               		clip.start = 0;
                	clip.source = this;
                	clip.end = code;
                	clip.checked = true;
                	result = clip;
                	break;
            	}
            } while (true);

            if (result == null) {
                result = new Clip();
                result.start = 0;
                result.source = this;
                result.end = code;
                result.pinned = true;
            }
        }

        return result;
	}

    @Override
    public final Clip findMatch(EventRecord event) {
        Clip clip = null;
        // Children registered under the event's package are asked in list order, and the first
        // non-null clip wins.
        List<StateNode> nodes = (List<StateNode>) get(event.packageName);
        Clip childClip = null;
        
        if (nodes != null) {
            for (StateNode node : nodes) {
                childClip = node.findMatch(event);
                if (childClip != null) {
                	clip = childClip;
                    break;
                }
            }
        }
        // Reached when no list exists for the package or every child returned null. A notification
        // event whose package is a key of this node then gets a start-3 clip.
        if (childClip == null) {
            if (AppUtils.isNotificationEvent(event) && AppUtils.hasEntry(this)) {
                Iterator<String> iterator = keySet().iterator();
                while (iterator.hasNext()) {
                    String packageName = iterator.next();
                    if (packageName.equals(event.packageName)) {
                        Clip tmpClip = new Clip();
                        tmpClip.start = 3;
                        tmpClip.source = this;
                        tmpClip.end = this.code;
                        clip = tmpClip;
                        break;
                    }
                }
            }
        }

        return clip;
    }

	@Override
	public void initialize(Context context) {
        int i = code;
		// Loads this node's info first, then recurses into each child in getChildren order.
		AppUtils.loadAppInfo(this);
        for (StateNode node : (List<StateNode>) getChildren()) {
			node.initialize(context);
        }
	}

	@Override
	public final void setIcon(Drawable drawable) {
		icon = drawable;
	}

	@Override
	public final void setLabel(String label) {
		this.label = label;
	}

    public final void addChild(String packageName, StateNode node) {
        node.setParent(this);
        List list = (List) get(packageName);
        if (list == null) {
            list = new ArrayList();
            // super.put skips the override below; the node is registered in childSet directly
            // instead. Adding one node twice under a package appends it twice to the list but only
            // once to childSet.
            super.put(packageName, list);
        }
        childSet.add(node);
        list.add(node);
	}

    @Override
    public final void setParent(StateNode node) {
        parent = node;
    }

    @Override
    public final List getChildren() {
        // Returns a new list on each call, so changing it leaves childSet untouched.
        List<StateNode> list = new ArrayList();
        for (StateNode node : (Set<StateNode>) childSet) {
            list.add(node);
        }
        return list;
    }

	public final void enableFallback(int type) {
        this.fallbackCode = 2;
    }

	@Override
	public final int getCode() {
        return code;
    }

	public final void enableCode(int type) {
        code = 1;
    }

    @Override
    public final StateNode getParent() {
        return parent;
    }

	public final void enablePriority(int type) {
        priority = 1;
    }

	@Override
	public final int getPriority() {
        return priority;
    }

	@Override
	public final String getLabel() {
        return label;
    }

	@Override
	public final Drawable getIcon() {
        return icon;
    }

	@Override
	public Object put(Object key, Object val) {
        // A non-String key or non-List value throws ClassCastException. Each listed node gets this
        // node as parent and joins childSet before the entry is stored.
        String pkgName = (String) key;
        List<StateNode> value = (List<StateNode>) val;
        for (StateNode node : value) {
            node.setParent(this);
            childSet.add(node);
        }
        return (List<StateNode>) super.put(pkgName, value);
    }
}
