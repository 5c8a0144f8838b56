/*
 * Shows a list of campaigns read from the Firebase Remote Config key "campaign". onViewCreated
 * sets up the list, fetches and activates the config, and decodes its JSON with Moshi into
 * CampaignsData. It then attaches a CampaignAdapter whose item click opens that entry's url.
 * onStart and onStop adjust shared header views in AppObjects, hiding the month arrows while this
 * screen is started and showing them again when it stops.
 */
package com.fenrotia.pocketmoney.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.fenrotia.pocketmoney.adapters.CampaignAdapter
import com.fenrotia.pocketmoney.common.AppObjects
import com.fenrotia.pocketmoney.data.CampaignsData
import com.fenrotia.pocketmoney.databinding.FragmentCampaignBinding
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import java.io.IOException

class CampaignFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws.
     */
    lateinit var binding: FragmentCampaignBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentCampaignBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val remoteConfig = FirebaseRemoteConfig.getInstance()

        // The 3-second minimum interval lets almost every visit fetch from the network; each fetch
        // gives up after 10 seconds.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3)
            .setFetchTimeoutInSeconds(10)
            .build()

        // Applied asynchronously; the fetch below starts without waiting for it.
        remoteConfig.setConfigSettingsAsync(configSettings)

        val activity: Activity? = activity

        // If the fragment has no activity, nothing is set up or fetched.
        if (activity != null) {

            binding.progressBar.visibility = View.VISIBLE

            val layoutManager = LinearLayoutManager(activity)
            binding.campaignRecyclerView.layoutManager = layoutManager
            binding.campaignRecyclerView.setHasFixedSize(true)

            // Success and failure listeners are bound to the activity, so they are dropped when it
            // stops.
            remoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity) { task ->


                    if (task.isSuccessful) {
                        val allParams = remoteConfig.getString("campaign")

                        val moshi = Moshi.Builder().build()

                        val jsonAdapter: JsonAdapter<CampaignsData> =
                            moshi.adapter(CampaignsData::class.java)

                        // Null when the stored value is the JSON literal null, and when it is
                        // empty or does not match CampaignsData.
                        var res = try {
                            jsonAdapter.fromJson(allParams)
                        } catch (e: IOException) {
                            null
                        } catch (e: JsonDataException) {
                            null
                        }

                        if (res != null) {
                            // The click callback reads from the same decoded list the adapter
                            // shows, using the holder's current position.
                            val adapter = CampaignAdapter(activity, res) { holder ->
                                val item = res.items[holder.adapterPosition]
                                val uri = Uri.parse(item.url)
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                // If no installed activity handles ACTION_VIEW for this URI,
                                // startActivity throws.
                                startActivity(intent)
                            }

                            binding.campaignRecyclerView.adapter = adapter


                        }

                    }

                    // Runs whether or not the fetch succeeded or the JSON decoded, so the progress
                    // bar is hidden once the task completes.
                    binding.progressBar.visibility = View.INVISIBLE

                }.addOnFailureListener(activity) { e ->
                    print(e.message)
                }
                .addOnCanceledListener {
                    print("cancel")
                }
        }
    }

    override fun onStart() {
        super.onStart()

        // Hides the shared floating button while this screen is shown.
        AppObjects.fab.hide()

        // Replaces the month label with this screen's fixed title.
        AppObjects.currentMonthText.text = "プレゼント"
        AppObjects.monthNextButton.visibility = View.INVISIBLE
        AppObjects.monthPreviousButton.visibility = View.INVISIBLE
    }

    override fun onStop() {
        super.onStop()
        // Makes the month arrows visible again when leaving this screen.
        AppObjects.monthNextButton.visibility = View.VISIBLE
        AppObjects.monthPreviousButton.visibility = View.VISIBLE
    }
}
