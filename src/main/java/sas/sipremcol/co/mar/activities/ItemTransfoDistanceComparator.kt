/*
 * Orders ItemTransfo items by ascending distancia, using compareValues, so equal distances compare
 * as zero.
 */
package sas.sipremcol.co.mar.activities

import java.util.Comparator

import sas.sipremcol.co.mar.models.forAdapters.ItemTransfo

class ItemTransfoDistanceComparator<T> : Comparator<ItemTransfo> {
    override fun compare(o: ItemTransfo, o1: ItemTransfo): Int {
        return compareValues(o.distancia, o1.distancia)
    }
}
