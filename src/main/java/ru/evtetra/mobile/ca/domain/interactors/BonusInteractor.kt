/*
 * Builds the list of bonus games by joining server game costs with CMS lottery data. It also
 * fetches the bonus history, requesting it again while the history's status is pending.
 */
package ru.evtetra.mobile.ca.domain.interactors

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import ru.evtetra.mobile.ca.data.repositories.api.CmsRepo
import ru.evtetra.mobile.ca.data.repositories.api.MainRepo
import ru.evtetra.mobile.ca.data.repositories.api.UserRepo
import ru.evtetra.mobile.ca.domain.models.BonusGame
import ru.evtetra.mobile.ca.domain.models.BonusHistoryList
import ru.evtetra.mobile.ca.domain.models.GameCostList
import ru.evtetra.mobile.redesign.kotlin.models.cms.CMSLotteriesInfo

class BonusInteractor(private val mainRepo: MainRepo,
                      private val cmsRepo: CmsRepo,
                      private val userRepo: UserRepo) {

    /**
     * Zips both Singles, so it emits only after both succeed and errors if either fails. Each cost
     * is matched to the main-screen lottery with the same id, and first() throws if none matches.
     * A game is affordable when userBonuses >= cost, so 500 bonuses against a cost of 500 gives
     * true.
     */
    fun getGameCost(userBonuses: Long): Single<List<BonusGame>> = mainRepo.getGamesCost()
            .zipWith(cmsRepo.getCurrentLotteriesCall(), BiFunction<GameCostList, CMSLotteriesInfo, List<BonusGame>> { gameCosts, cmsLotteries ->
                gameCosts.costs.map { cost ->
                    BonusGame(cmsLotteries.getLotteriesForMainScreen().first { it.id == cost.game },
                            cost.cost, userBonuses >= cost.cost)
                }
            })

    /**
     * При статусе 'в обработке' вызывает метод циклического рекурсией
     */
    fun getBonusHistory(): Single<BonusHistoryList> = userRepo.getBonusHistory()
            .flatMap { if (it.isStatusPending) getBonusHistory() else Single.just(it) }
}
