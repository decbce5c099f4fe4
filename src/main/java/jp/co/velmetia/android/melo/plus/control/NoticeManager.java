/*
 * Root of the source tree and entry point for events and settings. The constructor stores the
 * Android context in a static field that AppUtils and the sources read. It then adds
 * DefaultSources before GenericSource, indexes every node it reaches by code, and initializes
 * them. findMatch records each event in a bounded history and asks the root children in order, so
 * app-specific sources take precedence over the generic one. findSettings resolves a code by
 * walking up from its node, then scanning later roots, then using a checked fallback; reports and
 * the summary are both built through it.
 */
package jp.co.velmetia.android.melo.plus.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.melo.plus.cursor.AppRingtoneDao;
import jp.co.velmetia.android.melo.plus.entity.Clip;
import jp.co.velmetia.android.melo.plus.entity.EventRecord;
import jp.co.velmetia.android.melo.plus.entity.ListRow;
import jp.co.velmetia.android.melo.plus.entity.Slot;

public final class NoticeManager implements StateNode {

    /**
     * Shared by the classes in this package and assigned in the constructor before any source is
     * built.
     */
    static Context context;

    private List children = new ArrayList();

    @Override
    public final List getChildren() {
        return children;
    }

    /**
     * Maps code to node; a later node with the same code replaces an earlier one.
     */
    private SparseArray nodesById = new SparseArray();

    private RingList recent/* 最近通知されたイベントの履歴 */;

    public NoticeManager(Context context) {
        // Must be assigned before the sources are created, because their constructors load
        // drawables and strings through this field.
        NoticeManager.context = context;
        recent = new RingList(this, 20/* 最近通知されたイベント（20個まで） */);

        // index root nodes
        addNode(new DefaultSources());
        addNode(new GenericSource());

        // initialize nodes
        initialize(context);
    }

    /**
     * 通知のレポートを作成する。
     * @param src 対象ノード。
     * @param sig 階層の深さ。
     * @return 通知レポート
     */
    private ListRow buildReport(StateNode src, int sig) {
        // A node with no resolvable settings produces no row, and collectReports then skips its
        // children as well.
        Clip clip = findSettings(src.getCode());
        if (clip == null) {
            return null;
        }
        final int type = clip.end;
        final AppRingtoneDao dao = new AppRingtoneDao(context.getContentResolver());
        final Slot slot = new Slot();
        // The ringtone entry comes from the clip's end code, which can belong to an ancestor or
        // fallback node rather than to src.
        slot.setInfo(dao.getByType(type));
        slot.setIndex(clip.start);
        final ListRow row = new ListRow();
        row.setCaption(src.getName());
        row.setRank(sig);
        row.setFlags(src.getCode());
        row.setText(src.getLabel());
        row.setSlot(slot);
        row.setIcon(src.getIcon());
        row.setCount(src.getPriority());
        return row;
    }

    /**
     * ノード以下の通知レポートを収集する。
     * @param target 結果の格納先
     * @param src 対象ノード
     * @param sig 階層の深さ
     */
    private void collectReports(List target, StateNode src, int sig) {
        final List dst = src.getChildren();
        final ListRow row = buildReport(src, sig);
        // Pre-order: the parent row is added before its children, and a null row prunes the whole
        // subtree.
        if (row == null) return;
        target.add(row);
        for (int i = 0; i < dst.size(); i++) {
            collectReports(target, (StateNode) dst.get(i), sig + 1);
        }
    }

    private void addNode(StateNode node) {
        children.add(node);
        indexNode(node);
    }

    private void indexNode(StateNode node) {
        nodesById.put(node.getCode(), node);
        for (StateNode cur : (List<StateNode>) node.getChildren()) {
            indexNode(cur);
        }
    }

    @Override
    public final String getName() {
        return null;
    }

    public final String buildSummary(List active) {
        final List audits = new ArrayList();
        /* ここでエントリー順を設定する。*/
        audits.add(1);
        audits.add(2);
        audits.add(3);
        audits.add(5);
        audits.add(4);
        audits.add(42);
        audits.add(41);
        audits.add(0);

        // filter by active list
        final List clean = new ArrayList();
        for (int j = 0; j < audits.size(); j++) {
            // active must hold Integer codes for indexOf to match, and the fixed order above wins
            // over the order in active. Example: active [0, 3] yields the order 3, 0, so the
            // summary reads the code 3 label, " ・ ", then the code 0 label. The result is null if
            // no listed node has a report.
            if (active.indexOf(audits.get(j)) >= 0) {
                clean.add(audits.get(j));
            }
        }

        // build summary
        String summary = null;

        for (int i = 0; i < clean.size(); i++) {
            int cur = (Integer) clean.get(i);
            final StateNode node = (StateNode) nodesById.get(cur);
            final ListRow srow = node != null ? buildReport(node, 0) : null;
            if (srow != null) {
                if (summary == null) summary = srow.getText();
                else summary = summary + " ・ " + srow.getText();
            }
        }

        return summary;
    }

    @Override
    public final AppNoticeState nextAppState(StateContext ctx) {
        return null;
    }

    @Override
    public final Clip findSettings(int target) {
        // Unknown codes return null at once.
        final StateNode sub = (StateNode) nodesById.get(target);
        if (sub == null) return null;
        Clip fallback = null, selected = null;
        StateNode cur = sub;
        while (true) {
            Clip crack = cur.findSettings(target);
            // The nearest node up the parent chain whose clip is not checked wins outright.
            if (crack != null && crack.checked == false) {
                selected = crack;
                break;
            }
            selected = null;
            if (crack != null) {
                /* チェックされたソースはフォールバック候補として残す */
                fallback = crack;
            }
            // When the loop ends without a selection, cur is the topmost node reached, the one
            // whose parent is null.
            if (cur.getParent() == null) break;
            cur = cur.getParent();
        }
        if (selected == null) {
            // If the walk found nothing usable, the root children after the one whose code equals
            // that topmost node's code are searched depth-first, in order.
            boolean scan = false;
            for (StateNode node : (List<StateNode>) children) {
                if (scan == true) {
                    selected = resolveNotice(node, target, selected);
                    if (selected != null) break;
                } else if (node.getCode() == cur.getCode()) {
                    scan = true;
                    continue;
                }
            }
        }
        // A checked clip is used only when neither stage selected one. If several were met, the
        // last one, the highest in the walk, is kept.
        if (selected == null) selected = fallback;
        // A pinned result from any stage means no settings.
        if (selected != null && selected.pinned == true) selected = null;
        return selected;
    }

    @Override
    public final Clip findMatch(EventRecord event) {
        // Every event is recorded before matching, whether or not any source claims it.
        recent.add(event);
        Clip trigger = null;
        for (StateNode node : (List<StateNode>) children) {
            trigger = node.findMatch(event);
            if (trigger != null) break;
        }
        return trigger;
    }

    @Override
    public final void initialize(Context context) {
        for (StateNode node : (List<StateNode>) children) {
            node.initialize(context);
        }
    }

    @Override
    public final void setParent(StateNode parent) {
        /* n.a. */
    }

    @Override
    public final StateNode getParent() {
        return null;
    }

    private Clip resolveNotice(StateNode current, int noticeId, Clip alt) {
        // A non-null alt is returned unchanged, so the search stops at the first hit. Children are
        // tried before the node itself, so deeper nodes win.
        if (alt == null) {
            for (StateNode child : (List<StateNode>) current.getChildren()) {
                alt = resolveNotice(child, noticeId, alt);
                if (alt != null) {
                    break;
                }
            }
            if (alt == null) {
                final Clip plan = current.findSettings(noticeId);
                alt = plan;
            }
        }
        return alt;
    }

    @Override
    public final int getCode() {
        // -1 marks the root; the root itself is never put into the index.
        return -1;
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final String getLabel() {
        return null;
    }

    @Override
    public final Drawable getIcon() {
        return null;
    }

    @Override
    public final void setIcon(Drawable icon) {
        /* n.a. */
    }

    @Override
    public final void setLabel(String label) {
        /* n.a. */
    }


    /**
     * <pre>
     * ルートノード以下の全ノードに対するレポートを作成
     * </pre>
     */
    public final List getReports() {
        final List rows = new ArrayList();
        for (StateNode state : (List<StateNode>) getChildren()) {
            // Each root child starts at depth 0.
            collectReports(rows, state, 0);
        }
        return rows;
    }

    /**
     * RingListを取得
     */
    public final RingList getRecent() {
        return recent;
    }


}
