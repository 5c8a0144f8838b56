/*
 * Shows the category names found in Realm MoneyData records, sorted by how many records use each
 * one, with the names stored as DeleteCategoryData moved to a second, hidden tab. Choosing a tab
 * rebuilds allContens and a new adapter from Realm, and selectIndex records which tab is showing
 * so that a left swipe either hides the name (tab 0) or restores it (tab 1). Tapping a row returns
 * its name to the caller under SELECT_CONTENTS_KEY with RESULT_OK and finishes. The search field
 * filters allContens into the adapter, and a spotlight coach mark explains swiping until a
 * preference flag records that it has ended.
 */
package com.fenrotia.pocketmoney.activity

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.SearchView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenrotia.pocketmoney.R
import com.fenrotia.pocketmoney.adapters.ContentsListAdapter
import com.fenrotia.pocketmoney.data.DeleteCategoryData
import com.fenrotia.pocketmoney.data.MoneyData
import com.fenrotia.pocketmoney.databinding.ActivityContentsListBinding
import com.google.android.material.tabs.TabLayout
import com.takusemba.spotlight.OnSpotlightStateChangedListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.shape.RoundedRectangle
import com.takusemba.spotlight.target.SimpleTarget

import io.realm.Realm

class ContentsListActivity : AppCompatActivity() {

    private lateinit var binding: ActivityContentsListBinding
    private lateinit var adapter: ContentsListAdapter
    /**
     * Unfiltered list for the current tab; the search listener filters it and onStart checks it
     * for emptiness, so it must be replaced whenever the tab changes.
     */
    private lateinit var allContens: List<String>

    companion object {

        // 0 means the visible item tab, 1 means the hidden item tab. onSwiped reads it to choose
        // between hiding and restoring; onCreate resets it, as every list opens on the 項目 tab.
        private var selectIndex: Int = 0           // 0 -> 項目　1 -> 非表示項目
        // One Realm instance held in the companion and shared by every instance of this activity;
        // all queries here run on it synchronously, while the swipe writes go through
        // executeTransactionAsync.
        private val realm = Realm.getDefaultInstance()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContentsListBinding.inflate(layoutInflater)

        val view = binding.root
        setContentView(view)
        title = "項目リスト"

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.contentsRecyclerView.layoutManager = layoutManager
        binding.contentsRecyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                layoutManager.orientation
            )
        )

        // The list is built before the adapter; each adapter gets the same click callback that
        // sends the tapped name back to the caller and closes the screen.
        allContens = makeListData()
        adapter =  ContentsListAdapter(allContens) { name ->
            val dataIntent = Intent().putExtra("SELECT_CONTENTS_KEY", name)
            setResult(RESULT_OK, dataIntent)
            finish()
        }
        binding.contentsRecyclerView.adapter = adapter
        binding.contentsRecyclerView.setHasFixedSize(true)


        // スワイプ
        val swipeHandler = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {

            // Drawing state reused on every frame of a swipe; the icon sizes stay null if the
            // drawable cannot be loaded, which makes onChildDraw skip the icon.
            private val deleteIcon = ContextCompat.getDrawable(binding.contentsRecyclerView.context, R.drawable.ic_delete)
            private val deleteIconIntrinsicWidth = deleteIcon?.intrinsicWidth
            private val deleteIconIntrinsicHeight = deleteIcon?.intrinsicHeight
            private val leftBackgroundColor = Color.parseColor("#f44336")
            private val background = ColorDrawable()
            private val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

            // Returning false means no row is ever reordered, even though UP and DOWN are passed
            // as drag directions; only the LEFT swipe has an effect.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false
            }

            // dX is negative during a left swipe, so right + dX is the left edge of the uncovered
            // strip; with right 1080 and dX -300, red fills x 780 to 1080 behind the sliding row.
            override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                val itemView: View = viewHolder.itemView
                val isCanceled = dX == 0f && !isCurrentlyActive

                // When the row has settled back with no finger down, the strip from right + dX to
                // right is cleared with the CLEAR paint and nothing red is drawn.
                if (isCanceled) {
                    clearCanvas(c, itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat())
                    super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                    return
                }

                // Draw the red delete background
                background.color = leftBackgroundColor
                background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
                background.draw(c)

                // Calculate position of delete icon
                val itemHeight = itemView.bottom - itemView.top
                val intrinsicWidth = deleteIconIntrinsicWidth
                val intrinsicHeight = deleteIconIntrinsicHeight

                if(deleteIcon != null &&  intrinsicWidth !=null && intrinsicHeight != null) {
                    // The icon is centred vertically, and the same inset is used as its gap from
                    // the right edge; with a row height of 144 and a 48-pixel icon, the margin is
                    // 48, so the icon spans right-96 to right-48 and top+48 to top+96.
                    val deleteIconTop = itemView.top + (itemHeight - intrinsicHeight) / 2
                    val deleteIconMargin = (itemHeight - intrinsicHeight) / 2
                    val deleteIconLeft = itemView.right - deleteIconMargin - intrinsicWidth
                    val deleteIconRight = itemView.right - deleteIconMargin
                    val deleteIconBottom = deleteIconTop + intrinsicHeight

                    // Draw the delete icon
                    deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom)
                    deleteIcon.draw(c)
                }

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }

            private fun clearCanvas(c: Canvas?, left: Float, top: Float, right: Float, bottom: Float) {
                c?.drawRect(left, top, right, bottom, clearPaint)
            }

            // The name is taken from adapter.contentsData at the swiped position, so it is the
            // name the user saw even when a search filter is active.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                // すでに登録していたら二重登録しない
                if(selectIndex == 0) {

                    val name = adapter.contentsData[viewHolder.adapterPosition]  // スワイプした項目名
                    val data = realm.where(DeleteCategoryData::class.java).equalTo(
                        "name",
                        name
                    ).findAll()
                    // Hiding a name that already has a DeleteCategoryData row adds nothing, though
                    // the row is still removed from the list below.
                    if (data.isEmpty()) {

                        // The new primary key is one more than the largest stored id, or 1 when
                        // none exist; with ids 1, 2 and 5 the new one is 6. It is computed on the
                        // shared instance before the async write runs.
                        var id = 1
                        val deleteData = realm.where(DeleteCategoryData::class.java).findAll()

                        // id がすでにある場合は最大の値+１、ない場合は1
                        if (deleteData.size > 0) {

                            val maxId = deleteData.max("id")
                            if (maxId != null) {
                                id = maxId.toInt() + 1
                            }
                        }
                        realm.executeTransactionAsync { db: Realm ->

                            val deleteCategoryData = db.createObject(DeleteCategoryData::class.java, id)
                            deleteCategoryData.name = name
                        }
                    }

                } else if(selectIndex == 1) {

                    // 非表示項目のリストから削除の場合

                    // 削除対象のアイテム
                    val name = adapter.contentsData[viewHolder.adapterPosition]  // スワイプした項目名
                    // Restoring deletes the first DeleteCategoryData with that name inside the
                    // async transaction; if none matches, nothing is written.
                    realm.executeTransactionAsync { db: Realm ->

                        val data = db.where(DeleteCategoryData::class.java).equalTo("name", name).findAll()
                        if(data.isNotEmpty()) {

                            data.first()?.deleteFromRealm()
                        }
                    }
                }

                // 項目リストから削除する
                (adapter.contentsData as MutableList<String>).removeAt(viewHolder.adapterPosition)
                // In both tabs the row leaves only the adapter's list; the other tab's list is
                // read again from Realm the next time that tab is selected.
                adapter.notifyItemRemoved(viewHolder.adapterPosition)
            }
        }

        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(binding.contentsRecyclerView)

        // タブレイアウト設定
        selectIndex = 0
        // Each tab's tag holds its index, and onTabSelected copies that tag into selectIndex after
        // it has rebuilt the list.
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("項目").setTag(0))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText("非表示項目").setTag(1))
        binding.tabLayout.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{

            // A fresh adapter replaces the old one, and the swipe and search code read the adapter
            // property each time, so they act on the new list. Selecting the tab that is already
            // showing does nothing.
            override fun onTabSelected(tab: TabLayout.Tab) {

                when(tab.tag) {

                    0 -> {
                        allContens = makeListData()
                    }
                    1 -> {
                        allContens = makeDeleteListData()
                    }
                }

                adapter =  ContentsListAdapter(allContens) { name ->
                    val dataIntent = Intent()
                    dataIntent.putExtra("SELECT_CONTENTS_KEY", name)
                    setResult(RESULT_OK, dataIntent)
                    finish()
                }

                binding.contentsRecyclerView.adapter = adapter

                selectIndex = tab.tag as Int
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}

        })
    }

    override fun onStart() {
        super.onStart()

        // The coach-mark flag defaults to false, so the mark is offered until its onEnded stores
        // true. It is only shown when the visible list has items, and the 1000 ms delay means the
        // list's window position and width are read a second after onStart.
        when(PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.key_coach_marks), false)) {

            true -> {

                // 通常動作
            }

            false -> {

                // コーチマーク表示
                if(allContens.isNotEmpty()) {

                    // 項目あり
                    Handler(Looper.getMainLooper()).postDelayed({

                        showCoachMark()
                    },1000L)
                }
            }
        }
    }

    /**
     * Collects the distinct non-empty categories, counts the MoneyData records for each with a
     * separate query, and sorts by count, highest first. With food 5, bus 2 and rent 1 the order
     * is food, bus, rent; if bus is hidden, the result is food, rent. Equal counts keep the map's
     * insertion order.
     */
    private fun makeListData(): List<String> {

        // カテゴリリストを作成

        val moneyData = realm.where(MoneyData::class.java).distinct("category").findAll()
        val contens = arrayListOf<String>()

        val map = mutableMapOf<String, Int>()

        // 表示のための項目リスト作成
        for(item in moneyData) {

            // カテゴリがないデータは除外する
            if(item.category.isEmpty()) {

                continue
            }

            // 項目名ごとの数（ソート用）
            val count = realm.where(MoneyData::class.java).equalTo("category", item.category).count().toInt()
            map[item.category] = count
        }

        // 多い順にする
        val sortedList = map.toList().sortedWith(Comparator { a, b -> b.second.compareTo(a.second) })

        // listを作成
        for(item in sortedList) {

            contens.add(item.first)
        }

        // 非表示項目を除去
        val deleteData = makeDeleteListData()
        for(item in deleteData) {

            contens.remove(item)
        }

        return contens
    }

    /**
     * Returns the stored hidden names in Realm result order; makeListData also uses this list to
     * remove hidden names from the visible list.
     */
    private fun makeDeleteListData(): List<String> {

        // 非表示項目リストを作成

        val data = realm.where(DeleteCategoryData::class.java).findAll()
        val contens = arrayListOf<String>()

        // 表示のための項目リスト作成
        for(item in data) {

            contens.add(item.name)
        }

        return contens
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.search_menu, menu)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchView = menu.findItem(R.id.search).actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {

            override fun onQueryTextSubmit(query: String?): Boolean = false
            // Filtering is a case-sensitive substring match over the whole current tab, and the
            // adapter gets a new mutable copy; a later swipe removes the row from that copy and
            // leaves allContens unchanged. A null query restores allContens itself.
            override fun onQueryTextChange(newText: String?): Boolean {

                if (newText != null) {

                     val filteredText = allContens.filter { it.contains(newText) }
                     adapter.contentsData = filteredText.toMutableList()

                } else {

                    adapter.contentsData = allContens
                }

                adapter.notifyDataSetChanged()

                return false
            }
        })

        return true
    }

    /**
     * The help item shows the coach mark whatever the stored flag is.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when(item.itemId ) {

            R.id.help -> {

                showCoachMark()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The spotlight point is the horizontal centre of the list and 72 pixels below its top in
     * window coordinates; with the list at y 200, y becomes 272. The list width is passed as
     * RoundedRectangle's second argument, and the overlay text is placed at x 100, 125 pixels
     * below that point.
     */
    private fun showCoachMark() {

        val focusLocation = IntArray(2)
        binding.contentsRecyclerView.getLocationInWindow(focusLocation)

        val x = focusLocation[0] + binding.contentsRecyclerView.width / 2f
        val y = focusLocation[1] + 80f - 8f
        val height = binding.contentsRecyclerView.width.toFloat()

        val firstTarget = SimpleTarget.Builder(this)
            .setPoint(x, y)
            .setShape(RoundedRectangle(160f, height, 25f))
            .setTitle("左スワイプで削除")
            .setDescription("項目を非表示にできます。\n" +
                    "非表示項目のリストで同様に\n" +
                    "左スワイプすると再度表示できます。")
            .setOverlayPoint(100f, y + 25f + 100f)
            .build()

        val spotlight = Spotlight.with(this)
            .setOverlayColor(R.color.background)
            .setDuration(300L)
            .setAnimation(DecelerateInterpolator(0.5f))
            .setTargets(firstTarget)
            .setClosedOnTouchedOutside(true)
            .setOnSpotlightStateListener(object : OnSpotlightStateChangedListener {
                override fun onStarted() {
                }

                // Storing true here is what stops onStart from showing the mark again on later
                // visits.
                override fun onEnded() {
                    PreferenceManager
                        .getDefaultSharedPreferences(this@ContentsListActivity)
                        .edit()
                        .putBoolean(getString(R.string.key_coach_marks), true)
                        .apply()
                }
            })

        spotlight.start()
    }

}
