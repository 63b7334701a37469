/*
 * Builds a tree of catalog nodes from nested JSON: each node reads its own counts and then
 * constructs its children with itself as parent. Nodes are looked up by id depth-first. Parse
 * failures are printed, and the node keeps whatever fields were set before the failure.
 */
package unnamed;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public final class Catalog {
	public String name;
    public String id;
    private int totalCount;
    public int remainingCount;
    public int userCount;
    public int progress;
    public Catalog[] children;
    public Catalog parent;
    // for debug
    private String indent = "";

    public Catalog(JSONObject jo, Catalog parent) {
        this.parent = parent;
        if (parent != null) {
            this.indent = this.parent.indent + "  ";
        }
        try {
            this.name = jo.f("CatalogName");
            this.id = jo.f("CatalogId");
            this.totalCount = Integer.parseInt(jo.f("Count"));
            this.userCount = Integer.parseInt(jo.f("UserCount"));
            // Progress stays 0 when UserCount is 0, which avoids the division; otherwise, for
            // example, UserRightCount 7 and UserCount 9 give 700 / 9 = 77.
            this.remainingCount = this.totalCount - this.userCount;

            // 进度是做对的个数占用户做题个数的百分比。
            if (this.userCount > 0) {
                // 都是整数，先乘再除
                this.progress = Integer.parseInt(jo.f("UserRightCount")) * 100 / this.userCount;
            }

            if (!jo.g("ChildCatalogList")) {
                return;
            }

            loadChildren(jo.c("ChildCatalogList"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets children to null first, so a null or empty array leaves no array at all rather than
     * an empty one. Slots are filled from the last index down, each at the same index as its JSON
     * entry.
     */
    public final void loadChildren(JSONArray targetChildren) {
        try {
            this.children = null;
            if (targetChildren != null) {
                int count = targetChildren.a();
                if (count > 0) {
                    this.children = new Catalog[count];
                    for (int i = targetChildren.a(); --i >= 0;) {
                        this.children[i] = new Catalog(targetChildren.b(i),
                                this);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only descendants are searched, never this node's own id. Children are tried from the last
     * one down, each one's id before its subtree, and the first match is returned.
     */
    public final Catalog findById(String id) {
        if (this.children != null) {
            for (int i = this.children.length; --i >= 0;) {
                if (this.children[i].id.equals(id)) {
                    return this.children[i];
                } else {
                    Catalog target = this.children[i].findById(id);
                    if (target != null) {
                        return target;
                    }
                }
            }
        }
        return null;
    }
}
