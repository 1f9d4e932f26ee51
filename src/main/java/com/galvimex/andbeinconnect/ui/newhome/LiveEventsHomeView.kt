/*
 * Inflates a promotion card for one event and fills it from a HomeChannelEvent. It sets the
 * background, the competition and channel logos, the team names or the event title, the stadium
 * and region, the competition and week, the date and time, and a live marker. Only the constructor
 * that takes an event supplies data. The three standard constructors inflate the layout but leave
 * every view at its layout default, because initView does nothing more when mEvent is null.
 */
package com.galvimex.andbeinconnect.ui.newhome

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galvimex.andbeinconnect.R
import com.galvimex.beinmaster.MelsazaApplication
import com.galvimex.beinmaster.bo.tucano.HomeChannelEvent
import com.galvimex.beinmaster.helpers.DateHelper
import com.galvimex.beinmaster.helpers.ImageHelper

class LiveEventsHomeView : FrameLayout {
    /**
     * Set only by the event constructor, and it must be assigned before initView runs.
     */
    private var mEvent: HomeChannelEvent? = null
    private val back get() = findViewById<ImageView>(R.id.back)
    private val iconCompetition get() = findViewById<ImageView>(R.id.iconCompetition)
    private val iconChannel get() = findViewById<ImageView>(R.id.iconChannel)
    private val iconHome get() = findViewById<ImageView>(R.id.iconHome)
    private val iconAway get() = findViewById<ImageView>(R.id.iconAway)
    private val vs get() = findViewById<View>(R.id.vs)
    private val title get() = findViewById<TextView>(R.id.title)
    private val teamHome get() = findViewById<TextView>(R.id.teamHome)
    private val teamAway get() = findViewById<TextView>(R.id.teamAway)
    private val titleStadium get() = findViewById<TextView>(R.id.titleStadium)
    private val titleCompetition get() = findViewById<TextView>(R.id.titleCompetition)
    private val titleDate get() = findViewById<TextView>(R.id.titleDate)
    private val titleTime get() = findViewById<TextView>(R.id.titleTime)
    private val live get() = findViewById<View>(R.id.live)

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    /**
     * Assigns the event before initView because initView reads it only once, so changing mEvent
     * later does not refresh the card.
     */
    constructor(context: Context, event: HomeChannelEvent?) : super(context) {
        this.mEvent = event
        initView()
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_promotion, this, true)
        if (mEvent != null) {
            ImageHelper.loadImage(this.back, mEvent!!.backgroundImg)

            // A null or empty logo hides the icon but keeps its space, because it uses INVISIBLE
            // rather than GONE.
            if (TextUtils.isEmpty(mEvent!!.competitionLogo)) {
                this.iconCompetition.visibility = View.INVISIBLE
            } else {
                ImageHelper.loadImageWithPlaceholder(
                    this.iconCompetition,
                    mEvent!!.competitionLogo,
                    R.drawable.ic_competition
                )
            }
            // The channel logo is looked up from the application's init channel mapping by the
            // event's channel id.
            ImageHelper.loadImage(
                this.iconChannel,
                MelsazaApplication.getInstance().init.channelMappingItem.getChannelEPGLogoBySSOId(mEvent!!.idChannel)
            )

            // If either team name is missing, the team icons and the vs marker are hidden and the
            // event title is shown instead. Otherwise both names and club logos are filled in, and
            // the title stays as the layout set it.
            if (TextUtils.isEmpty(mEvent!!.homeTeamName) || TextUtils.isEmpty(mEvent!!.awayTeamName)) {
                this.iconHome.visibility = View.INVISIBLE
                this.iconAway.visibility = View.INVISIBLE
                this.vs.visibility = View.INVISIBLE
                this.title.text = mEvent!!.title
            } else {
                this.teamHome.text = mEvent!!.homeTeamName
                this.teamAway.text = mEvent!!.awayTeamName
                ImageHelper.loadClubLogo(this.iconHome, mEvent!!.homeTeamLogo)
                ImageHelper.loadClubLogo(this.iconAway, mEvent!!.awayTeamLogo)
            }

            // stadium
            var stadium = ""
            // Example: stadium "Arena" and region "North" give "Arena, North", and no stadium
            // gives just "North". A stadium with a null region gives "Arena, ", keeping the
            // separator.
            if (!TextUtils.isEmpty(mEvent!!.stadium)) {
                stadium = mEvent!!.stadium + ", "
            }
            this.titleStadium.text = stadium + (mEvent!!.region ?: "")

            // Example: competition "League" and week "5" give "League - 5", and a null competition
            // name with week "5" gives " - 5".
            var week = ""
            if (!TextUtils.isEmpty(mEvent!!.week)) {
                week = " - " + mEvent!!.week
            }
            this.titleCompetition.text = (mEvent!!.competitionName ?: "") + week

            // Date and time are shown only when date is non-null, and both are formatted from
            // startutc. The date pattern puts a line break between the day and month and the
            // weekday.
            if (mEvent!!.date != null) {
                val dateFormat = DateHelper.getLocalizedDateFormatter(context, "d MMMM \n EEEE")
                this.titleDate.text = dateFormat.format(mEvent!!.startutc) ?: ""

                val timeFormat = DateHelper.getLocalizedDateFormatter(context, DateHelper.getDateFormat(context))
                this.titleTime.text = timeFormat.format(mEvent!!.startutc) ?: ""
            }

            // GONE takes the live marker out of the layout entirely when the event is not live.
            this.live.visibility = if (mEvent!!.isLive) View.VISIBLE else View.GONE
        }
    }
}
