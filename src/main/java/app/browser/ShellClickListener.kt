package app.browser

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.language.LanguageManager
import app.ui.DialogBuilder
import app.util.StringUtils
import app.xapp.AppCatalog
import com.google.android.material.button.MaterialButton
import wxapp.w.app1.XAppShellActivity

internal class ShellClickListener(private val activity: XAppShellActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.dialog_xapp_about, null)

                val iconView = view.findViewById<ImageView>(R.id.aboutIcon)
                val nameView = view.findViewById<TextView>(R.id.aboutName)
                val descView = view.findViewById<TextView>(R.id.aboutDesc)
                val favoriteView = view.findViewById<MaterialButton>(R.id.aboutFavoriteBtn)
                val deleteView = view.findViewById<MaterialButton>(R.id.aboutDeleteBtn)

                val safeName = activity.appName
                nameView.text = if (StringUtils.isBlank(safeName)) LanguageManager.translate("about", "About") else safeName
                val safeDesc = activity.appDescription
                descView.text = if (StringUtils.isBlank(safeDesc)) LanguageManager.translate("no_description", "No description") else safeDesc

                AppCatalog.loadIcon(activity, activity.appUrl, iconView, R.drawable.ic_globe, activity.iconSize)

                activity.updateFavoriteButton(favoriteView)

                deleteView.text = LanguageManager.translate("delete_xapp", "Delete")
                deleteView.isEnabled = activity.appId > 0
                deleteView.alpha = if (activity.appId > 0) 1.0f else 0.4f

                val builder = DialogBuilder(activity)
                val alert = builder.params
                alert.view = view
                alert.positiveButtonText = LanguageManager.translate("ok", "OK")
                alert.positiveButtonListener = null

                val dialog = builder.create()
                favoriteView.setOnClickListener(DialogClickListener(activity, favoriteView, 1))
                deleteView.setOnClickListener(DialogClickListener(activity, dialog, 2))
            }
            else -> {
                activity.finish()
            }
        }
    }
}
