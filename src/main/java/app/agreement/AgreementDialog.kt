/*
 * Shows a centred, untitled dialog with a privacy-notice text in which the two agreement titles
 * are tappable web links. The text and the button handlers are set up in onViewCreated, once the
 * layout's views exist, and the window is sized in onStart. Tapping Refuse only shows a message
 * and keeps the dialog open. Tapping Agree closes the dialog and then calls the listener that
 * setListener must have stored beforehand.
 */
package app.agreement

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.tools.ToastManage
import kotlinx.android.synthetic.main.dialog_agree.*
import net.quamebex.scsygov.R

class AgreementDialog : DialogFragment() {
    companion object {
        fun create(): AgreementDialog {
            return AgreementDialog()
        }
    }

    /**
     * Being lateinit, this must be set through setListener before Agree is tapped, or reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mAgreeListener: AgreeListener
    private lateinit var mActivity: FragmentActivity

    interface AgreeListener {
        fun onAgree()
    }

    fun showAgreementText() {
        val spannableString = SpannableStringBuilder()
                .append("亲爱的用户，欢迎使用便民助手！\n")
                .append("我们非常重视您的个人信息和隐私保护，并采取了有效的必要措施对您的信息进行了保护。")
                .append("为了更好地保障您的个人权益，在您使用便民助手App前，请务必审慎阅读《用户协议》及《隐私政策》内的所有条款。")
                .append("尤其是：我们对您的个人信息的收集、保存、使用，对外提供保护等规则条款，以及您的用户权利等。")
                .append("您点击“同意”的行为即表示您已阅读完毕并同意以上协议和政策的全部内容。")
                .apply {
                    // Offsets cover 《用户协议》 and 《隐私政策》 in the text above
                    setSpan(URLSpan("https://agreement.example/mobile/agreement/userAgreement.html"), 90, 96, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Span ends are exclusive, so each span covers six characters (for example 90
                    // to 95), and the character at index 96 between the two titles stays plain
                    // text.
                    setSpan(URLSpan("https://agreement.example/mobile/agreement/privacyClause.html"), 97, 103, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
        // Without LinkMovementMethod the URLSpans would be styled as links but taps on them would
        // do nothing.
        tvMsg.movementMethod = LinkMovementMethod.getInstance()
        tvMsg.text = spannableString
        tvRefuse.setOnClickListener {
            ToastManage.s(mActivity, "您需要同意便民助手APP《用户协议》和《隐私政策》才能继续使用我们的服务")
        }
        tvAgree.setOnClickListener {
            // The dialog is dismissed before the listener runs, so the listener's work happens
            // with the dialog already closing.
            dismiss()
            mAgreeListener.onAgree()
        }
    }

    fun setListener(listener: AgreeListener) {
        mAgreeListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The double-bang throws if the fragment has no host activity; the activity is stored for
        // the toast in the Refuse handler.
        mActivity = activity!!
        setStyle(STYLE_NO_TITLE, R.style.UpdateAppDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_agree, container)
    }

    override fun onStart() {
        super.onStart()
        // This is done in onStart because the dialog and its window are created by then.
        dialog?.setCanceledOnTouchOutside(false)
        dialog!!.window!!.let {
            it.setGravity(Gravity.CENTER)
            val params = it.attributes.apply {
                // The dialog width is 80% of the screen width, so a 1080 px wide screen gives 864
                // px.
                width = (context!!.resources.displayMetrics.widthPixels * 0.8F).toInt()
            }
            it.attributes = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The synthetic view accessors used in showAgreementText resolve only after the view is
        // inflated, which is why it is called here.
        showAgreementText()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
