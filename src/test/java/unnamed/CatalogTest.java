/*
 * Checks that a Catalog built from one JSON tree keeps its children in array order with parent
 * links, derives remaining count and progress from the counts, and that findById searches below
 * the root.
 */
package unnamed;

import static org.junit.Assert.*;

import org.json.me.JSONObject;
import org.junit.Test;

public class CatalogTest {
    /**
     * Civil gives its counts as strings and Penal has no ChildCatalogList, so both number forms
     * and a leaf are parsed.
     */
    private static final String TREE = "{CatalogName:'Law',CatalogId:'1',Count:50,UserCount:20,UserRightCount:15,"
            + "ChildCatalogList:[{CatalogName:'Civil',CatalogId:'11',Count:'10',UserCount:'4',UserRightCount:'1',"
            + "ChildCatalogList:[{CatalogName:'Contracts',CatalogId:'111',Count:4,UserCount:0,UserRightCount:0}]},"
            + "{CatalogName:'Penal',CatalogId:'12',Count:5,UserCount:0,UserRightCount:0}]}";

    @Test
    public void buildsTheTreeInTheJsonOrder() throws Exception {
        Catalog root = new Catalog(new JSONObject(TREE), null);
        assertEquals("Law", root.name);
        // The expected values fit Count 50 minus UserCount 20 = 30 and UserRightCount 15 of
        // UserCount 20 = 75; Civil's 1 of 4 gives 25 and Penal's 0 of 0 gives 0.
        assertEquals(30, root.remainingCount);
        assertEquals(75, root.progress);
        assertEquals(2, root.children.length);
        assertEquals("Civil", root.children[0].name);
        assertEquals(25, root.children[0].progress);
        assertSame(root, root.children[0].parent);
        assertEquals("Penal", root.children[1].name);
        assertNull("no ChildCatalogList", root.children[1].children);
        assertEquals(0, root.children[1].progress);
    }

    @Test
    public void findsAGrandchildByIdAndNothingForAnUnknownId() throws Exception {
        Catalog root = new Catalog(new JSONObject(TREE), null);
        Catalog found = root.findById("111");
        assertEquals("Contracts", found.name);
        assertEquals("Civil", found.parent.name);
        assertNull(root.findById("999"));
    }
}
