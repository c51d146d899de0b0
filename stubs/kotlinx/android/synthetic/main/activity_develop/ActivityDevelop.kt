// Stand-in for the Kotlin Android Extensions synthetic view accessors of layout activity_develop (the compiler plugin is not served).
package kotlinx.android.synthetic.main.activity_develop

import android.app.Activity
import android.widget.Switch
import com.talrira.develop.R

/** The Switch with id switch_cordova_debuggable in the activity's content view. */
val Activity.switch_cordova_debuggable: Switch
    get() = findViewById<Switch>(R.id.switch_cordova_debuggable) as Switch
