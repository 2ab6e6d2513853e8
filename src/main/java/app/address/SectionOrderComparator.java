/*
 * Orders project nodes by the rank of their type in a fixed list, then by their 1-based sibling
 * position.
 */
package app.address;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Comparator to be used to group sections by type, and then order by index
 */
final class SectionOrderComparator implements Comparator
{
    private List sectionOrder = Arrays.asList(new String[] { "entityType.none", "sectionId.zone", "sectionId.map" });

    SectionOrderComparator(ProjectTree tree)
    {
    }

    public final int compare(Object o1, Object o2)
    {
        ConfigNode item1 = (ConfigNode) o1;
        ConfigNode item2 = (ConfigNode) o2;

        // Keys not in the list give -1 and so sort before every listed type, for example a page
        // node before a zone node.
        int index1 = sectionOrder.indexOf(item1.getKey());
        int index2 = sectionOrder.indexOf(item2.getKey());

        if (index1 != index2) {
            return index1 - index2;
        }

        return item1.getPosition() - item2.getPosition();
    }
}
