package app.address;

import java.util.Comparator;

/**
 * Comparator to be used when order is based on index
 */
final class IndexComparator implements Comparator
{
    IndexComparator(ProjectTree tree)
    {
    }

    public final int compare(Object o1, Object o2)
    {
        ConfigNode item1 = (ConfigNode) o1;
        ConfigNode item2 = (ConfigNode) o2;

        // Ascending by sibling position. Nodes without a parent have -1 and sort first.
        return item1.getPosition() - item2.getPosition();
    }
}
