/*
 * Orders NewsName objects by their sequenceId through NewsGlobal.int_compare, logging both ids on
 * every comparison.
 */
package net.obdevan.indonews;

import java.util.Comparator;

public class NewsNameSeqComp implements Comparator<NewsName> {
    @Override
    public int compare(NewsName o1, NewsName o2) {
        DebugLog.print("o1=" +Integer.toString(o1.getSequenceId()) + " o2=" + Integer.toString(o2.getSequenceId()));
        return NewsGlobal.int_compare(o1.getSequenceId(), o2.getSequenceId());
    }
}
