/*
 * Shows an update-notes screen whose text and review button depend on a version string in default
 * shared preferences. While nothing is stored, the default "1.0" applies and the review request
 * stays hidden. onDestroy then stores the current version name, so later openings show the longer
 * text with the review button. The other buttons open a store page or a support page through the
 * system, close the screen, or start a rating prompt.
 */
package com.fenrotia.pocketmoney.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.fenrotia.pocketmoney.BuildConfig
import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.databinding.ActivityUpdateInfoBinding
import org.codechimp.apprater.AppRater

class UpdateInfoActivity : AppCompatActivity() {

    private lateinit var binding: ActivityUpdateInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityUpdateInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = "アップデート情報"

        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val version = pref.getString(getString(R.string.key_update_info_version), "1.0")
        // The test only compares with the default, so any stored version, old or current, selects
        // the review branch.
        if (version == "1.0") {
            binding.hopeTextView.text = "詳細は設定→サポートページからいつでも確認できます。"
            binding.reviewButton.visibility = View.GONE
        } else {
            binding.hopeTextView.text = "詳細は設定→サポートページからいつでも確認できます。\n\nレビューして頂けると更なる品質向上に繋がります。満足頂いている場合も励みになりますので、レビューよろしくお願い致します。"
        }

        // ACTION_VIEW with a URI lets the system choose which app opens the page.
        binding.cardView.setOnClickListener {
            val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.fenrotia.budgetshoppinglist")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
        binding.supportButton.setOnClickListener {
            val uri = Uri.parse("https://app-support.example/2021/07/android-ver170.html")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
        binding.closeButton.setOnClickListener {
            finish()
        }
        binding.reviewButton.setOnClickListener {
            // Reachable only when the version branch above left the review button visible.
            AppRater.rateNow(this)
        }
    }

    /**
     * Runs on every destroy, including configuration changes. It stores the app version, so later
     * openings take the branch that shows the review request.
     */
    override fun onDestroy() {
        super.onDestroy()
        val pref = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = pref.edit()
        editor.putString(getString(R.string.key_update_info_version), BuildConfig.VERSION_NAME)
        editor.apply()
    }
}
