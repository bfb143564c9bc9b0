/*
 * Stand-in for DanmakuFlameMaster's master.flame.danmaku.danmaku.model.android.Danmakus (not
 * served): a list of danmaku kept in time order.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {

    private final List<BaseDanmaku> items = new ArrayList<>();

    public boolean addItem(BaseDanmaku item) {
        if (item == null) {
            return false;
        }
        int i = items.size();
        while (i > 0 && items.get(i - 1).getTime() > item.getTime()) {
            i--;
        }
        items.add(i, item);
        return true;
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    /**
     * Returns a copy, unlike the library, which hands out its own collection.
     */
    public List<BaseDanmaku> getCollection() {
        return new ArrayList<>(items);
    }
}
