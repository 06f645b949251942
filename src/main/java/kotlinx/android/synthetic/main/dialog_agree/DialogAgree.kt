// The views of R.layout.dialog_agree, as Kotlin's android-extensions plugin generated them for a
// Fragment; that plugin no longer runs in this build, so this source gives the same names.
package kotlinx.android.synthetic.main.dialog_agree

import android.widget.TextView
import androidx.fragment.app.Fragment
import net.quamebex.scsygov.R

val Fragment.tvMsg: TextView get() = requireView().findViewById<TextView>(R.id.tvMsg)!!
val Fragment.tvRefuse: TextView get() = requireView().findViewById<TextView>(R.id.tvRefuse)!!
val Fragment.tvAgree: TextView get() = requireView().findViewById<TextView>(R.id.tvAgree)!!
