/*
 * Computer player that rates hands by marking held cards in a 4x8 suit-by-rank table and counting,
 * per suit, cards left with no free higher column. evaluate sums those counts into bestScore and
 * bestSuit and caches the result until reanalyze clears analyzed. pass turns the rating into a
 * bid, onTurnStart tries every two-card discard outside the best suit, and onTurnEnd bids from a
 * fresh rating. takeFrom picks the card another player gives up, through pickSingle on an empty
 * pile or pickFollowUp otherwise. Every loadCards call overwrites the shared slots and cardCounts
 * tables.
 */
package pref;

public class CardSolver extends Player {
  boolean analyzed = false;
  boolean discarded; 
  /**
   * slots[suit][rank - 7] holds 0 for a free column, 1 for a card in the loaded hand, and 2 for a
   * free column that countRuns has consumed.
   */
  byte[][] slots = new byte[4][8];
  int [] scores = new int[4];
  int [] cardCounts = new int[4];
  int bestSuit;
  int bestScore;
  /**
   * Holds the two received cards, which onTurnStart may replace with the best discard pair it
   * finds.
   */
  Card [] chosen = new Card[2];
  static final String[] SUIT_CODES = {"p", "t", "b", "c"};
  static final String[] RANK_CODES = {"7", "8", "9", "0", "J", "Q", "K", "A"};

  public CardSolver(int playerId) {
    super(playerId);
    analyzed = false;
  }

  public void reset() {
    super.reset();
    analyzed = false;
    discarded = false;
    chosen[0] = chosen[1] = null;
  }

  void loadOwnHand() {
    loadCards(this);
  }

  void loadCards(Player pl) {
    clearTables();
    for (int i = 0; i < pl.getCardCount(); ++i) {
      Card c = pl.getCard(i);
      // Rank 7 maps to column 0, so ranks must lie between 7 and 14 or the index leaves the array.
      slots[c.getSuit()][c.getRank() - 7] = 1;
      cardCounts[c.getSuit()]++;
    }
  }

  /**
   * Scans held cards from the ace down, and each one consumes the nearest free column above it, or
   * the lowest free column when none is left above, in which case it counts. Holding A and K gives
   * 2: A counts and takes column 0, then K finds only A above it. Holding A and Q gives 1, because
   * Q consumes the free K column. countRuns writes 2s into slots, so it needs a fresh loadCards
   * before a second call.
   */
  int countRuns(int suit, boolean countBeru) {
    // считаем количество узких мест
    if ((countBeru && cardCounts[suit] == 5) || cardCounts[suit] == 4) {
      for (int i = 0; i < 8; ++i) {
        if (slots[suit][i] == 0) {
          slots[suit][i] = 2;
          break;
        }
      }
    }
    int breaks = 0;
    for (int i = 7; i >= 0; --i) {
      if (slots[suit][i] != 1)
        continue;
      // своя карта: ищем свободную клетку выше неё.
      int j = i + 1;
      while (j < 8) {
        if (slots[suit][j] == 0)
          break;
        ++j;
      }
      if (j < 8) {
        slots[suit][j] = 2;
        continue; // решена проблема
      }
      // В нашей масти больше не осталось 0.
      ++breaks;
      for (j = 0; j < 8; ++j) {
        if (slots[suit][j] == 0) {
          break;
        }
      }
      if (j < 8)
        slots[suit][j] = 2;
    }
    return breaks;
  }

  void clearTables() {
    bestScore = -1;
    for (int i = 0; i < 4; ++i) {
      cardCounts[i] = 0;
      scores[i] = 0;
      for (int j = 0; j < 8; ++j) {
        slots[i][j] = 0;
      }
    }
  }

  protected void evaluate(boolean countBeru) {
    if (analyzed)
        return;
    analyzed = true;
    loadOwnHand();
    int total = 0;
    int maxSuit = 0, maxBreaks = 0;
    for (int i = 0; i < 4; ++i) {
      scores[i] = countRuns(i, countBeru);
      // A tie on score goes to the suit with more cards; with all scores 0, the longest suit is
      // kept.
      if (scores[i] > maxBreaks || 
          scores[i] == maxBreaks && cardCounts[i] > cardCounts[maxSuit]) {
        maxBreaks = scores[i];
        maxSuit = i;
      }
      total += scores[i];
    }
    // A total of 5 is lifted to 6 so that it reaches the bestSuit threshold below.
    if (total == 5)
      total += 1;
    bestSuit = total >= 6 ? maxSuit : -1;
    bestScore = total;
  }

  public void receiveCard(Card card) {
    // The first card goes to chosen[0] and any later one to chosen[1].
    chosen[chosen[0] == null ? 0 : 1] = card;
  }

  public void pass() {
    evaluate(true);
    if (bestSuit == -1 || !isValidBid(bestSuit, bestScore)) {
      setBid(-1, 0);
    } else {
      int ds = table.getMinKind(seat);
      int db = table.getLevelOf(seat);
      // When getMinKind returns -1, the opening bid is kind 0 at level 6.
      if (ds == -1) {
        ds = 0;
        db = 6;
      }
      setBid(ds, db);
    }
    table.startTurn(seat);
  }

  public void reanalyze() { 
    analyzed = false; evaluate(false); 
  }

  public void onTurnStart() {
    if (!analyzed)
      evaluate(true);
    // Возвращаем сброс в руку и перебираем пары карт для сброса.
    int ds = Player.bidSuit;
    int db = Player.bidLevel;
    // The received pair goes back into the hand so the search rates the full hand. If no pair
    // beats the current bid, those same two cards are removed again below.
    insertCard(chosen[0]);
    insertCard(chosen[1]);
    reanalyze();
    if (db <= bestScore) {
      int keepSuit = bestSuit;
      // Visits each unordered pair once (j < i). Only pairs with both cards outside the suit that
      // was best for the full hand are tried.
      for (int i = 1; i < cards.size(); ++i) {
        for (int j = i - 1; j >= 0; --j) {
          if (cards.get(i).getSuit() != keepSuit && cards.get(j).getSuit() != keepSuit) {
            Card fst = cards.get(j), snd = cards.get(i);
            removeCard(fst);
            removeCard(snd);
            reanalyze();
            // Level outweighs suit. For example, level 7 with suit 0 scores 56 and beats level 6
            // with suit 3, which scores 51.
            if (ds + db * 8 < bestSuit + bestScore * 8) {
              db = bestScore;
              ds = bestSuit;
              chosen[0] = fst;
              chosen[1] = snd;
            }
            insertCard(fst);
            insertCard(snd);
          }
        }
      }
    }
    removeCard(chosen[0]);
    removeCard(chosen[1]);
    setBid(ds, db);
    rules.setBid(ds, db);
    rules.setBidder(seat);
    table.startTurn(seat);
    discarded = true;
  }

  private Card pickSingle(Player hand) {
    loadCards(hand);
    int st = rules.getState();
    // In states 0 and 2 both pickers switch to low-card play.
    boolean avoidTricks = st == 0 || st == 2;
    int bestSuit = -1;
    int bestSlot = -1;
    if (avoidTricks) {
      // младшая карта той масти, которая ещё осталась у других.
      for (int i = 0; i < 4; ++i) {
        // Skips suits where held plus played cards already make 8. The suit whose lowest held card
        // has the smallest column wins, and ties keep the earlier suit.
        if (cardCounts[i] > 0 && table.playedCounts[i] + cardCounts[i] < 8) {
          int j = 0;
          while (j < 8 && slots[i][j] == 0) {
            ++j;
          }
          if (bestSuit == -1 || j < bestSlot) {
            bestSuit = i;
            bestSlot = j;
          }
        }
      }
      return bestSuit == -1 ? null :
          hand.findCard(bestSuit, bestSlot + 7);
    }
    // вначале старший козырь, если все карты старше него уже вышли.
    int suit = rules.getTrump();
    if (suit >= 0 && suit < 4 && cardCounts[suit] > 0) {
      int slot = 7;
      // Walking down from the ace, any empty column that has not been played cancels the trump
      // choice. Otherwise slot stops at the highest held trump.
      while (slot >= 0 && slots[suit][slot] == 0) {
        if (table.played[suit][slot] == 0) {
          slot = -1;
          break;
        }
        slot--;
      }
      if (slot != -1) {
        bestSuit = suit;
        bestSlot = slot;
      }
    }
    // Иначе такая же старшая карта в любой масти.
    if (bestSuit == -1) {
      for (int i = 0; i < 4; ++i) {
        if (cardCounts[i] > 0) {
          int j = 7;
          while (j >= 0 && slots[i][j] == 0) {
            if (table.played[i][j] == 0) {
              j = -1;
              break;
            }
            j--;
          }
          // The largest j wins. A suit with an unplayed card above its top card scores -1.
          if (bestSuit == -1 || j > bestSlot) {
            bestSuit = i;
            bestSlot = j;
          }
        }
      }
    }
    return bestSuit == -1 ? null : hand.findCard(bestSuit, bestSlot + 7);
  }

  private Card pickFollowUp(Player hand, Card selected, Card best) {
    loadCards(hand);
    int st = rules.getState();
    boolean avoidTricks = st == 0 || st == 2;
    int bestSuit = -1;
    int bestSlot = 0;
    int leadSuit = selected.getSuit();
    if (avoidTricks) {
      if (cardCounts[leadSuit] > 0) {
        // Ends on the highest lead-suit card ranked below best, or on the lowest one if all
        // outrank it. For example, columns 1, 3 and 6 against best rank 11 give column 3, which is
        // rank 10.
        for (int i = 0; i < 8; ++i) {
          if (slots[leadSuit][i] != 0 &&
              (bestSuit == -1 || i + 7 < best.getRank())) {
            bestSuit = leadSuit;
            bestSlot = i;
          }
        }
        return bestSuit == -1 ? null : hand.findCard(bestSuit, bestSlot + 7);
      }
      // With no lead-suit card, the highest card of any suit is thrown, and ties keep the earlier
      // suit.
      for (int i = 0; i < 4; ++i) {
        if (cardCounts[i] > 0) {
          int j = 7;
          while (j >= 0 && slots[i][j] == 0) {
            j--;
          }
          if (bestSuit == -1 || j > bestSlot) {
            bestSuit = i;
            bestSlot = j;
          }
        }
      }
      return bestSuit == -1 ? null : hand.findCard(bestSuit, bestSlot + 7);
    }
    {
      int suit = rules.getTrump();
      if (cardCounts[leadSuit] != 0) {
        bestSuit = leadSuit;
        bestSlot = 0;
        if (best.getSuit() != leadSuit) {
          // Взятка уже бита козырем: кладём младшую карту масти.
          for (int i = 0; i < 8; ++i) {
            if (slots[leadSuit][i] != 0) {
              bestSlot = i;
              break;
            }
          }
        } else {
          // Старшая карта масти, если она не ниже лучшей; иначе младшая.
          for (int i = 7; i >= 0; --i) {
            if (slots[leadSuit][i] != 0) {
              if (i + 7 < best.getRank()) {
                for (bestSlot = 0; bestSlot < 8; ++bestSlot) {
                  if (slots[leadSuit][bestSlot] != 0)
                    break;                                    
                }
              } else bestSlot = i;
              break;
            }
          }         
        }
      } else {
        if (suit >= 0 && suit < 4 && cardCounts[suit] != 0) {
          // Масти нет: бьём младшим козырем.
          bestSuit = suit;
          for (bestSlot = 0; bestSlot < 8; ++bestSlot)
            if (slots[bestSuit][bestSlot] != 0)
              break;                                    
        } else { 
          // Нет ни масти, ни козырей: сбрасываем самую младшую карту.
          for (int i = 0; i < 4; ++i) {
            if (cardCounts[i] > 0) {
              // Only the first held column of each suit is compared, so the overall lowest card
              // wins.
              for (int j = 0; j < 8; ++j) {
                if (slots[i][j] != 0) {
                  if (bestSuit == -1 || j < bestSlot) {
                    bestSuit = i;
                    bestSlot = j;
                  }
                  break;
                }
              }
            }
          }
        }
      }
    }
    return bestSuit == -1 ? null : hand.findCard(bestSuit, bestSlot + 7);
  }

  public Card findBetterCard(Card selected) {
    Card best = selected;
    int suit = rules.getTrump();
    // Checks pile positions 0 to 2 in order. A card replaces best when it is a higher card of
    // best's suit, or a trump against a non-trump.
    for (int i = 0; i < 3; ++i) {
      Card p2 = pile.cardAt(i);
      if (p2 == null || p2 == selected)
        continue;
      if ((p2.getSuit() == best.getSuit() && p2.getRank() > best.getRank()) ||
          (p2.getSuit() == suit && best.getSuit() != suit)) {        
        best = p2;
      }
    }
    return best;
  }
  
  public void takeFrom(int id) {
    Player p = table.getPlayer(id);
    // Выбор карты.
    Card selected = pile.top();
    Card card = null;
    if (selected == null)
      card = pickSingle(p);
    else {
      card = pickFollowUp(p, selected, findBetterCard(selected));
    }
    // When neither picker finds a card, the Player behaviour is used instead.
    if (card == null) {
      super.takeFrom(id);
      return;
    }
    // Удаляем нужную карту, если можем.
    p.removeCard(card);
    table.moveCard(id, card);
  }

  public void onTurnEnd() {
    super.onTurnEnd();
    reanalyze();
    // For example, contract level 6 gives m = 4, so a bestScore of 3 or more leads to setBid(5,
    // 0).
    int m = 10 - rules.getContractLevel();
    if (bestScore >= m - 1) {
      setBid(5, 0);
    } else {
      setBid(-1, 0);
    }
    done = true;
    table.startTurn(seat);
  }
}
