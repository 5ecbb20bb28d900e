/*
 * Pairs a CMS lottery with its Long cost and an availability flag.
 */
package ru.evtetra.mobile.ca.domain.models

import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLottery

data class BonusGame(val cmsLottery: CMSLottery, val cost: Long, val available: Boolean)
