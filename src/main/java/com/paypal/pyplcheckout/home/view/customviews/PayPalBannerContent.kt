/*
 * A banner view that starts hidden, appears when a 3-D Secure contingency fails or is cancelled,
 * and hides again when one starts or is submitted. Init inflates the layout and binds the child
 * views, then sets up the click listener and subscribes to the contingency events of the
 * activity-scoped MainPaysheetViewModel. As a ContentView it returns itself from getView, listens
 * to no event type, and reports no minimum height and no bottom-sheet anchoring.
 */
package com.paypal.pyplcheckout.home.view.customviews

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.paypal.pyplcheckout.R
import com.paypal.pyplcheckout.common.instrumentation.PLog
import com.paypal.pyplcheckout.di.activityViewModels
import com.paypal.pyplcheckout.events.EventType
import com.paypal.pyplcheckout.events.model.ContingencyEventsModel
import com.paypal.pyplcheckout.events.model.ContingencyProcessingStatus
import com.paypal.pyplcheckout.events.model.ContingencyType
import com.paypal.pyplcheckout.home.viewmodel.MainPaysheetViewModel
import com.paypal.pyplcheckout.model.GenericViewData
import com.paypal.pyplcheckout.navigation.interfaces.ContentView
import com.paypal.pyplcheckout.navigation.interfaces.ICustomViewsViewModel

@SuppressLint("ViewConstructor")
internal class PayPalBannerContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    fragment: Fragment? = null,
) : LinearLayout(context, attrs, defStyleAttr), ContentView, ICustomViewsViewModel {

    // requires the context to be a ComponentActivity, whose store holds the view model
    private val mainPaysheetViewModel by activityViewModels<MainPaysheetViewModel>(context)

    /**
     * These are assigned in init right after inflation, so reading them earlier would throw.
     */
    private lateinit var bannerLayout: LinearLayout
    private lateinit var bannerHeader: TextView
    private lateinit var bannerDescription: TextView
    private lateinit var bannerButton: TextView

    init {
        // This view is the parent, so the ids looked up below are found among its own children.
        View.inflate(context, R.layout.paypal_banner_content, this)
        bannerLayout = findViewById(R.id.paypalBannerLayout)
        bannerHeader = findViewById(R.id.bannerHeader)
        bannerDescription = findViewById(R.id.bannerDesc)
        bannerButton = findViewById(R.id.try_again)
        // The banner stays hidden until a failed or cancelled 3-D Secure event arrives.
        visibility = GONE
        
        // This runs after the views are bound, because the listener setup uses bannerButton.
        initClickListeners()
        initViewModelObservers()
    }

    override fun getViewId(): String {
        return TAG
    }

    override fun listenToEvent(): EventType? {
        // Returns null because the view gets its updates from the view model observer, not from an
        // event type.
        return null
    }

    override fun getView(data: GenericViewData<*>): View {
        return this
    }

    override fun removeListeners() {
    }

    override fun getContentViewMinHeight(): Float {
        return 0f
    }

    override fun setContentViewVisibility(visibility: Int) {
        setVisibility(visibility)
    }

    override fun getIsAnchoredToBottomSheet(): Boolean {
        return false
    }

    /**
     * Either field may be null. A null type or status falls through to the logging branches and
     * leaves visibility unchanged.
     */
    private fun handleContingencyEvent(contingencyEventsModel: ContingencyEventsModel) {
        val contingencyType: ContingencyType? = contingencyEventsModel.contingencyType
        val contingencyProcessingStatus: ContingencyProcessingStatus? = contingencyEventsModel.contingencyProcessingStatus
        when (contingencyType) {
            // Only 3-D Secure v1 and v2 contingencies change the banner. For example,
            // THREE_DS_CANCEL_CLICKED shows it and a later THREE_DS_SUBMIT_CLICKED hides it again.
            ContingencyType.THREE_DS_V1_CONTINGENCY, ContingencyType.THREE_DS_V2_CONTINGENCY -> when (contingencyProcessingStatus) {
                ContingencyProcessingStatus.THREE_DS_JWT_1_STARTED, ContingencyProcessingStatus.THREE_DS_SUBMIT_CLICKED -> {
                    visibility = GONE
                }

                ContingencyProcessingStatus.THREE_DS_JWT_1_FAILED, ContingencyProcessingStatus.THREE_DS_JWT_2_FAILED, ContingencyProcessingStatus.THREE_DS_LOOK_UP_FAILED, ContingencyProcessingStatus.THREE_DS_AUTHENTICATE_FAILED, ContingencyProcessingStatus.THREE_DS_UNKNOWN_FAILURE, ContingencyProcessingStatus.THREE_DS_CANCEL_CLICKED, ContingencyProcessingStatus.THREE_DS_RESOLVE_FAILED -> {
                    visibility = VISIBLE
                }

                else -> PLog.i(TAG, "ContingencyProcessingStatus of type $contingencyProcessingStatus not handled")
            }
            else -> PLog.i(TAG, "ContingencyType of type $contingencyType not handled")
        }
    }

    override fun initViewModelObservers() {
        // The null check skips any null value that LiveData delivers.
        val observer = Observer<ContingencyEventsModel> { contingencyEventsModel ->
            if (contingencyEventsModel != null) {
                handleContingencyEvent(contingencyEventsModel)
            }
        }
        // The activity is the lifecycle owner, so updates follow the activity's lifecycle and stop
        // when it is destroyed, not when this view is detached.
        val componentActivity = getComponentActivity(context)
        mainPaysheetViewModel.contingencyEventsModel.observe(componentActivity, observer)
    }

    private fun initClickListeners() {
        bannerButton.setOnClickListener {
        }
    }


    /**
     * Fills the unconfirmed-account description template with the given email using String.format.
     */
    private fun initDescription(email: String) {
        bannerDescription.text = String.format(
            context.resources.getString(R.string.paypal_checkout_unconfirmed_desc),
            email
        )
    }

    companion object {
        val TAG: String = PayPalBannerContent::class.java.simpleName
    }
}
