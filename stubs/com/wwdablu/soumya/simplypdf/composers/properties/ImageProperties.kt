// Stand-in for SimplyPdf's ImageProperties (not served by any registry): where a drawn image sits.
package com.wwdablu.soumya.simplypdf.composers.properties

import com.wwdablu.soumya.simplypdf.composers.Composer

class ImageProperties {
    var alignment: Composer.Alignment = Composer.Alignment.CENTER
}
