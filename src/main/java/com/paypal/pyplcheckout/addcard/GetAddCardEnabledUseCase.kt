/*
 * Decides whether the native add-card flow is on, using the ADD_CARD flag, a debug setting, the
 * user's country and an A/B treatment, and computes the answer once per instance.
 */
package com.paypal.pyplcheckout.addcard

import com.paypal.pyplcheckout.ab.AbManager
import com.paypal.pyplcheckout.ab.elmo.ElmoAbExperiment
import com.paypal.pyplcheckout.ab.elmo.ElmoTreatment
import com.paypal.pyplcheckout.ab.experiment.ExperimentRequest
import com.paypal.pyplcheckout.ab.experiment.ExperimentResponse
import com.paypal.pyplcheckout.ab.featureflag.Feature
import com.paypal.pyplcheckout.ab.featureflag.FeatureFlagManager
import com.paypal.pyplcheckout.ab.featureflag.FeatureResponse
import com.paypal.pyplcheckout.model.DebugConfigManager
import com.paypal.pyplcheckout.services.Repository

internal class GetAddCardEnabledUseCase(
    private val abManager: AbManager,
    private val debugConfigManager: DebugConfigManager,
    private val repository: Repository,
) {

    /**
     * Lazy, so the flag, the user and the experiment are read on the first invoke only; later
     * changes to any of them are not seen by this instance.
     */
    private val enabled: Boolean by lazy {
        val country = repository.getUser()?.country
        when (FeatureFlagManager.isEnabled(Feature.ADD_CARD)) {
            FeatureResponse.Enabled -> {
                // A null user or country fails the "US" check, which gives false without
                // requesting a treatment.
                when (debugConfigManager.isNativeAddCardEnabled && country == "US") {
                    true -> {
                        // Only a Success whose treatment name matches the native add-card
                        // treatment turns the flow on; Failure and Disable both count as off.
                        when (val response = abManager.getTreatment(ExperimentRequest(ElmoAbExperiment.NATIVE_ADD_CARD_EXPERIMENT))) {
                            is ExperimentResponse.Success ->
                                response.response.treatmentName == ElmoTreatment.NATIVE_ADD_CARD_EXPERIMENT_TRMT.treatmentName
                            is ExperimentResponse.Failure, is ExperimentResponse.Disable -> false
                        }
                    }
                    else -> false
                }
            }
            FeatureResponse.Disabled -> false
            FeatureResponse.EnableOverride -> true
        }
    }

    operator fun invoke() = enabled
}
