package app.html.traverse;

import org.jsoup.internal.StringUtil;
import org.jsoup.nodes.Element;

import java.util.ArrayList;

public class Elements extends ArrayList<Element> {
    public Elements() {
    }

    @Override
    public Elements clone() {
        Elements clone = new Elements(size());
        for (Element e : this) {
            clone.add(e.clone());
        }
        return clone;
    }

    public String outerHtml() {
        StringBuilder accum = StringUtil.borrowBuilder();
        for (Element element : this) {
            if (accum.length() != 0) {
                accum.append("\n");
            }
            accum.append(element.outerHtml());
        }
        return StringUtil.releaseBuilder(accum);
    }

    @Override
    public String toString() {
        return outerHtml();
    }


    public Elements(int initialCapacity) {
        super(initialCapacity);
    }
}
