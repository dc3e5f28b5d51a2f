/*
 * Builds the ReportViewModel for ViewModelProvider from a fixed url, database route and argument
 * map, and returns that model from create for whatever class is requested.
 */
package sas.sipremcol.co.utils.report

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ReportViewModelFactory(
    private val url: String,
    private val databaseRoute: String,
    private val args: Map<String, String>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ReportViewModel(url, databaseRoute, args) as T
}
