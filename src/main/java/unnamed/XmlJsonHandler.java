/*
 * Builds a JSON tree from XML parser callbacks: b starts the document, a(String, Hashtable) and
 * a(String) receive start and end tags, and a(String, boolean) receives text. A start tag is held
 * pending as currentName. Text under it becomes a string value, while a nested start tag turns it
 * into a child object pushed on the stacks. The parents and names stacks always change together,
 * and their top is the container that values go into.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;
import org.kalmeo.util.xml.LightXmlParserHandler;

public final class XmlJsonHandler implements LightXmlParserHandler {
    /**
     * True while a start tag is pending or its text was just stored; an end tag then only clears
     * it, so leaf elements never pop the stacks.
     */
    private boolean hasText = false;
    // 完整的json结果，必须用JSONObject
    public JSONObject tree = new JSONObject();
    // 调试输出用
    private StringBuffer indent = new StringBuffer();
    // 当前节点，值类型可以是JSONArray或JSONObject
    private Object current = tree;
    // 当前节点名称
    private String currentName = null;
    private Stack parents = new Stack();
    // 父节点名栈（只有字符串），同parents
    private Stack names = new Stack();

    public final void a() {
        System.out.println("endXml");
    }

    /**
     * For example, <r><x>1</x></r> puts x="1" into the object for r. The end of x only clears
     * hasText, and the end of r pops back so that current is the root again.
     */
    public final void a(String name) {
        if (hasText) {
            hasText = false;
        } else if (!this.parents.empty()) {
            popState();
            // 退出当前状态
            if (!this.parents.empty()) {
                // 之前的状态设定为当前状态
                current = this.parents.lastElement();
            }

            // 调试输出用
            if (indent.length() >= 2) {
                indent.setLength(indent.length() - 2);
            }
        }
    }

    public final void b() {
        System.out.println("startXml");
        // 初始化根节点
        parents.push(this.tree);
        names.push("root");
    }

    public final void a(String name, Hashtable attributes) {
        try {
            // 忽略a:xxx中的a
            if (name.startsWith("a:")) {
                name = name.substring(2);
            }

            // 检查是否有重复名称的项
            // After a pending start tag, name is that tag's first child, not a sibling in current.
            if (!hasText && !(this.current instanceof JSONArray)) {
                JSONObject parent = (JSONObject) this.current;
                // 确定parent是否有同名节点
                if (parent.g(name)) {
                    // 将parent的属性数组化
                    JSONArray array = StringUtil.valuesToArray(parent);
                    String arrayName = (String) this.names.lastElement();
                    popState();
                    // arrayName为array的名称
                    this.current = this.parents.lastElement();
                    put(arrayName, array);
                    // current为上级存有array的属性
                    // array就成为新的current
                    pushState(arrayName, array);
                    this.current = array;
                }
            }

            if (!hasText) {
                currentName = name;
                hasText = true;
                return;
            }

            // 如果当前节点非空，存入父节点
            JSONObject txtObj = new JSONObject();
            // 文本节点成为新的current
            // 后继的Start还可能修改current
            put(currentName, txtObj);
            this.current = txtObj;
            // 自我压入
            pushState(currentName, this.current);
            // 设置当前节点名称
            currentName = name;
            hasText = true;
            indent.append("  ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In an array the name is dropped and the value appended.
     */
    private void put(String name, Object val) throws JSONException {
        if (current instanceof JSONArray) {
            ((JSONArray) current).a(val);
        } else {
            ((JSONObject) current).a(name, val);
        }
    }

    private void popState() {
        names.pop();
        parents.pop();
    }

    private void pushState(String name, Object val) {
        names.push(name);
        parents.push(val);
    }

    public final void a(String text, boolean isCdata) {
        try {
            put(currentName, text);
            hasText = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
