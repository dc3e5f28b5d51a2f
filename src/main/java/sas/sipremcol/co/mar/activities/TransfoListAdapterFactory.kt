/*
 * A no-argument function object that builds a new TransfoListAdapter each time it is invoked.
 */
package sas.sipremcol.co.mar.activities

import sas.sipremcol.co.mar.adapters.TransfoListAdapter

internal object TransfoListAdapterFactory : () -> TransfoListAdapter {
    override fun invoke(): TransfoListAdapter
    {
        return TransfoListAdapter()
    }

}
