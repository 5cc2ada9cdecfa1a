package engine;

import unnamed.GameFlags;
import unnamed.MenuItem;
import unnamed.PlayerState;
import unnamed.TextWrapper;
import unnamed.TileDealer;

public final class MahjongTable extends GameScreen {
	public byte meldedTileCount = 0;
	private byte claimType;
	private int currentSeat;
	private boolean waiting;
	private int delay;
	/**
	 * Seats run 1 east, 2 south (the player), 3 west, 4 north; settleRound pays out only for these
	 * four values.
	 */
	public int winnerSeat;
	private boolean dealing;
	public MenuItem[] wallTiles;
	public PlayerState eastHand;
	public PlayerState westHand;
	public PlayerState northHand;
	/**
	 * Indexed 0 for east, 1 for north, 2 for west; each value picks the character whose entry in
	 * characterMoney and characterNames belongs to that seat.
	 */
	public byte[] seatCharacters;
	private int cursor;
	private MenuItem claimedTile;
	private int selectedIndex;
	public int turnLimit;
	public int wallEnd;
	public int wallPosition;
	private int[] wallOrder;
	private int tick;
	public int[] southMeldPos;
	public int[] westMeldPos;
	public int[] northMeldPos;
	private int phase;
	public int playerMoney;
	public MenuItem[] southTiles;
	public MenuItem[] southDisplayTiles;
	private int[] southMeldCodes;
	public int southTileCount;
	private int scrollX;
	private int scrollY;
	private int blinkTimer;
	public int southMeldScore;
	public boolean southHasMelded;
	public int roundNumber;
	public int dealer;
	public int wallStart;
	private boolean awaitingClaim;
	private int menuIndex;
	private byte claimEffect;
	private int animX;
	private int animY;
	private int stake;
	private int eastGain;
	private int southGain;
	private int westGain;
	private int northGain;
	private int fanCount;
	private int baseStake;
	/**
	 * 0 means the winner drew the tile themselves; otherwise this is the seat number (1 to 4) that
	 * discarded it.
	 */
	private int loserSeat;
	private int multiplierCard;
	private int frameCount;
	private int blinkCount;
	private int selectX;
	private int selectY;
	private int offsetX;
	private int offsetY;
	private int hintTimer;
	private int hintIndex;
	private int popupTimer;
	private int popupIndex;
	private int scrollPos;
	private int scrollMax;
	private int waitTicks;
	private int claimTimer;
	private int drawTimer;
	/**
	 * -1 means no blame card; 0, 1 and 2 shift the player's payment to east, north and west, in
	 * seatCharacters order.
	 */
	private byte blameTarget;
	private boolean freeCardActive;
	private static int textTop = 30 + MahjongTable.headerOffset + 5;
	private static int textAreaWidth = 260 - MahjongTable.headerOffset - 25 - 15;
	private boolean soundOn;
	private TextWrapper resultText;
	private int groupCount;
	/**
	 * Each row holds a tile kind (0 to 33) and how many times it occurs in the south hand.
	 */
	private static int[][] tileGroups = new int[14][2];
	private static int quadTileId;
	private boolean usePresetWall;
	public int stage;
	public int[] characterMoney;
	private String[] characterNames;
	private boolean[] bankrupt;

	/** Builds the fan summary of the winning hand and pays out the round. */
	private void settleRound() {
		// Zero counted fan is scored as a chicken hand. The base line adds one more fan to the
		// shown total, but the stake does not.
		fanCount = GameFlags.countFan();
		if (fanCount == 0) {
			GameFlags.chickenHand = true;
		}
		String summary = "\u80e11\u756a\n";
		if (GameFlags.chickenHand) {
			summary = new StringBuffer().append(summary).append("\u9e21\u80e10\u756a\n").toString();
		}
		if (GameFlags.allChows) {
			summary = new StringBuffer().append(summary).append("\u5e73\u80e11\u756a\n").toString();
		}
		if (GameFlags.eyes) {
			summary = new StringBuffer().append(summary).append("\u5c061\u756a\n").toString();
		}
		if (GameFlags.closedFive) {
			summary = new StringBuffer().append(summary).append("\u5361\u4e941\u756a\n").toString();
		}
		if (GameFlags.oldYoung) {
			summary = new StringBuffer().append(summary).append("\u8001\u5c111\u756a\n").toString();
		}
		if (GameFlags.windFan > 0) {
			summary = new StringBuffer().append(summary).append("\u98ce\u724c").append(GameFlags.windFan).append("\u756a\n").toString();
		}
		if (GameFlags.twoKongs) {
			summary = new StringBuffer().append(summary).append("\u4e24\u67601\u756a\n").toString();
		}
		if (GameFlags.selfDrawn) {
			summary = new StringBuffer().append(summary).append("\u81ea\u64781\u756a\n").toString();
		}
		if (GameFlags.concealedHand) {
			summary = new StringBuffer().append(summary).append("\u95e8\u6e051\u756a\n").toString();
		}
		if (GameFlags.missingFive) {
			summary = new StringBuffer().append(summary).append("\u7f3a\u4e941\u756a\n").toString();
		}
		if (GameFlags.noTerminals) {
			summary = new StringBuffer().append(summary).append("\u77ed\u5e7a1\u756a\n").toString();
		}
		if (GameFlags.riichi) {
			summary = new StringBuffer().append(summary).append("\u7acb\u76f41\u756a\n").toString();
		}
		if (GameFlags.singleWait) {
			summary = new StringBuffer().append(summary).append("\u72ec\u542c1\u756a\n").toString();
		}
		if (GameFlags.missingSuit) {
			summary = new StringBuffer().append(summary).append("\u7f3a\u95e81\u756a\n").toString();
		}
		if (GameFlags.dragonFan > 0) {
			summary = new StringBuffer().append(summary).append("\u4e09\u5143\u724c").append(GameFlags.dragonFan).append("\u756a\n").toString();
		}
		if (GameFlags.pureFourPungs) {
			summary = new StringBuffer().append(summary).append("\u6e05\u56db\u78b01\u756a\n").toString();
		}
		if (GameFlags.fourInOne) {
			summary = new StringBuffer().append(summary).append("\u56db\u5f52\u4e001\u756a\n").toString();
		}
		if (GameFlags.kongBloom) {
			summary = new StringBuffer().append(summary).append("\u6760\u4e0a\u5f00\u82b11\u756a\n").toString();
		}
		if (GameFlags.lastTileDraw) {
			summary = new StringBuffer().append(summary).append("\u6d77\u5e95\u635e\u67081\u756a\n").toString();
		}
		if (GameFlags.mixedTerminals) {
			summary = new StringBuffer().append(summary).append("\u6df7\u8001\u59342\u756a\n").toString();
		}
		if (GameFlags.threeConcealedPungs) {
			summary = new StringBuffer().append(summary).append("\u4e09\u6697\u523b2\u756a\n").toString();
		}
		if (GameFlags.threeShiftedPungs) {
			summary = new StringBuffer().append(summary).append("\u4e09\u8fde\u523b2\u756a\n").toString();
		}
		if (GameFlags.threeSimilarPungs) {
			summary = new StringBuffer().append(summary).append("\u4e09\u76f8\u523b2\u756a\n").toString();
		}
		if (GameFlags.fourInTwo) {
			summary = new StringBuffer().append(summary).append("\u56db\u5f52\u4e8c2\u756a\n").toString();
		}
		if (GameFlags.halfMeldedHand) {
			summary = new StringBuffer().append(summary).append("\u534a\u6c42\u4eba2\u756a\n").toString();
		}
		if (GameFlags.mixedOutsideHand) {
			summary = new StringBuffer().append(summary).append("\u6df7\u5e26\u5e7a2\u756a\n").toString();
		}
		if (GameFlags.fullyMeldedHand) {
			summary = new StringBuffer().append(summary).append("\u5168\u6c42\u4eba3\u756a\n").toString();
		}
		if (GameFlags.pureTerminals) {
			summary = new StringBuffer().append(summary).append("\u6e05\u5e7a\u4e5d3\u756a\n").toString();
		}
		if (GameFlags.threeSimilarChows) {
			summary = new StringBuffer().append(summary).append("\u4e09\u76f8\u90223\u756a\n").toString();
		}
		if (GameFlags.allPungs) {
			summary = new StringBuffer().append(summary).append("\u5bf9\u5bf9\u80e13\u756a\n").toString();
		}
		if (GameFlags.pureStraight) {
			summary = new StringBuffer().append(summary).append("\u4e00\u6761\u9f993\u756a\n").toString();
		}
		if (GameFlags.concealedSelfDrawn) {
			summary = new StringBuffer().append(summary).append("\u95e8\u6e05\u81ea\u64783\u756a\n").toString();
		}
		if (GameFlags.halfFlush) {
			summary = new StringBuffer().append(summary).append("\u6df7\u4e00\u82723\u756a\n").toString();
		}
		if (GameFlags.fourInFour) {
			summary = new StringBuffer().append(summary).append("\u56db\u5f52\u56db4\u756a\n").toString();
		}
		if (GameFlags.earthlyReady) {
			summary = new StringBuffer().append(summary).append("\u5730\u542c4\u756a\n").toString();
		}
		if (GameFlags.littleThreeDragons) {
			summary = new StringBuffer().append(summary).append("\u5c0f\u4e09\u51435\u756a\n").toString();
		}
		if (GameFlags.sevenPairs) {
			summary = new StringBuffer().append(summary).append("\u4e03\u5bf9\u5b507\u756a\n").toString();
		}
		if (GameFlags.heavenlyReady) {
			summary = new StringBuffer().append(summary).append("\u5929\u542c8\u756a\n").toString();
		}
		if (GameFlags.bigThreeDragons) {
			summary = new StringBuffer().append(summary).append("\u5927\u4e09\u514310\u756a\n").toString();
		}
		if (GameFlags.threeKongs) {
			summary = new StringBuffer().append(summary).append("\u4e09\u676010\u756a\n").toString();
		}
		if (GameFlags.fullOutside) {
			summary = new StringBuffer().append(summary).append("\u5168\u5e2610\u756a\n").toString();
		}
		if (GameFlags.threeNumbers) {
			summary = new StringBuffer().append(summary).append("\u4e09\u657010\u756a\n").toString();
		}
		if (GameFlags.earthlyHand) {
			summary = new StringBuffer().append(summary).append("\u5730\u80e110\u756a\n").toString();
		}
		if (GameFlags.humanHand) {
			summary = new StringBuffer().append(summary).append("\u4eba\u80e110\u756a\n").toString();
		}
		if (GameFlags.fullFlush) {
			summary = new StringBuffer().append(summary).append("\u6e05\u4e00\u827210\u756a\n").toString();
		}
		if (GameFlags.doubleDragonHug) {
			summary = new StringBuffer().append(summary).append("\u53cc\u9f99\u62b110\u756a\n").toString();
		}
		if (GameFlags.allTwoFiveEight) {
			summary = new StringBuffer().append(summary).append("\u5168\u5c06\u78b020\u756a\n").toString();
		}
		if (GameFlags.littleFourWinds) {
			summary = new StringBuffer().append(summary).append("\u5c0f\u56db\u559c20\u756a\n").toString();
		}
		if (GameFlags.heavenlyHand) {
			summary = new StringBuffer().append(summary).append("\u5929\u80e120\u756a\n").toString();
		}
		if (GameFlags.twoNumbers) {
			summary = new StringBuffer().append(summary).append("\u4e24\u657020\u756a\n").toString();
		}
		if (GameFlags.fourConcealedPungs) {
			summary = new StringBuffer().append(summary).append("\u56db\u6697\u523b30\u756a\n").toString();
		}
		if (GameFlags.allHonors) {
			summary = new StringBuffer().append(summary).append("\u5b57\u4e00\u827240\u756a\n").toString();
		}
		if (GameFlags.nineGates) {
			summary = new StringBuffer().append(summary).append("\u4e5d\u83b2\u5b9d\u706f40\u756a\n").toString();
		}
		if (GameFlags.fourShiftedPungs) {
			summary = new StringBuffer().append(summary).append("\u56db\u8fde\u523b40\u756a\n").toString();
		}
		if (GameFlags.fourKongs) {
			summary = new StringBuffer().append(summary).append("\u56db\u676040\u756a\n").toString();
		}
		if (GameFlags.allTerminals) {
			summary = new StringBuffer().append(summary).append("\u6e05\u8001\u593440\u756a\n").toString();
		}
		if (GameFlags.bigFourWinds) {
			summary = new StringBuffer().append(summary).append("\u5927\u56db\u559c40\u756a\n").toString();
		}
		if (GameFlags.thirteenOrphans) {
			summary = new StringBuffer().append(summary).append("\u5341\u4e09\u5e7a40\u756a\n").toString();
		}
		String result = new StringBuffer().append(summary).append("\u5171:").append(fanCount + 1).append("\u756a\n").toString();
		// Only one card message is shown, and free card is checked first. The multiplier applies
		// only when south wins; free and blame only when another seat wins.
		if (freeCardActive && winnerSeat != 2) {
			result = new StringBuffer().append(result).append("\u514d\u8d39\u5361\u751f\u6548").toString();
		} else if (multiplierCard != 0 && winnerSeat == 2) {
			result = new StringBuffer().append(result).append(multiplierCard).append("\u500d\u5361\u751f\u6548").toString();
		} else if (blameTarget != -1 && winnerSeat != 2) {
			result = new StringBuffer().append(result).append("\u5ac1\u7978\u5361\u751f\u6548\uff0c\u5ac1\u7978\u7ed9")
					.append(characterNames[seatCharacters[blameTarget]]).toString();
		}
		resultText.setText(result);
		resultText.setScroll(0);
		// Rounds the width down to a whole multiple of the font height, e.g. 210 with a font
		// height of 16 gives 208.
		resultText.setWidth((textAreaWidth - 10) / MainMIDlet.fontHeight * MainMIDlet.fontHeight);
		resultText.setPosition(15, textTop + 8);
		// Example: baseStake 2 and fanCount 3 give stake 5. A discard win pays the winner 20, the
		// discarder 10 and the other two 5 each. A self-drawn win pays 30, 10 from each. Each
		// branch sums to zero.
		stake = baseStake + fanCount;
		new StringBuffer().append("balance = ").append(stake).toString();
		// loserSeat 0 means a self-drawn win: all three others pay double
		if (winnerSeat == 1) {
			if (loserSeat == 0) {
				eastGain = 6 * stake;
				southGain = -2 * stake;
				westGain = -2 * stake;
				northGain = -2 * stake;
			} else {
				eastGain = 4 * stake;
				if (loserSeat == 2) {
					southGain = -2 * stake;
					westGain = -stake;
					northGain = -stake;
				} else if (loserSeat == 3) {
					southGain = -stake;
					westGain = -2 * stake;
					northGain = -stake;
				} else if (loserSeat == 4) {
					southGain = -stake;
					westGain = -stake;
					northGain = -2 * stake;
				}
			}
			// Runs only when the winner is not south, so only a loss by the player is redirected
			// or cancelled.
			applyBlameCard();
		} else if (winnerSeat == 2) {
			if (loserSeat == 0) {
				southGain = 6 * stake;
				eastGain = -2 * stake;
				westGain = -2 * stake;
				northGain = -2 * stake;
			} else {
				southGain = 4 * stake;
				if (loserSeat == 1) {
					eastGain = -2 * stake;
					westGain = -stake;
					northGain = -stake;
				} else if (loserSeat == 3) {
					eastGain = -stake;
					westGain = -2 * stake;
					northGain = -stake;
				} else if (loserSeat == 4) {
					eastGain = -stake;
					westGain = -stake;
					northGain = -2 * stake;
				}
			}
		} else if (winnerSeat == 3) {
			if (loserSeat == 0) {
				westGain = 6 * stake;
				eastGain = -2 * stake;
				southGain = -2 * stake;
				northGain = -2 * stake;
			} else {
				westGain = 4 * stake;
				if (loserSeat == 1) {
					eastGain = -2 * stake;
					southGain = -stake;
					northGain = -stake;
				} else if (loserSeat == 2) {
					eastGain = -stake;
					southGain = -2 * stake;
					northGain = -stake;
				} else if (loserSeat == 4) {
					eastGain = -stake;
					southGain = -stake;
					northGain = -2 * stake;
				}
			}
			applyBlameCard();
		} else if (winnerSeat == 4) {
			if (loserSeat == 0) {
				northGain = 6 * stake;
				eastGain = -2 * stake;
				southGain = -2 * stake;
				westGain = -2 * stake;
			} else {
				northGain = 4 * stake;
				if (loserSeat == 1) {
					eastGain = -2 * stake;
					southGain = -stake;
					westGain = -stake;
				} else if (loserSeat == 2) {
					eastGain = -stake;
					southGain = -2 * stake;
					westGain = -stake;
				} else if (loserSeat == 3) {
					eastGain = -stake;
					southGain = -stake;
					westGain = -2 * stake;
				}
			}
			applyBlameCard();
		}
		// A player can lose no more than the money they have left
		eastHand.money += eastGain;
		if (characterMoney[seatCharacters[0]] + eastGain <= 0) {
			eastGain = -characterMoney[seatCharacters[0]];
			characterMoney[seatCharacters[0]] = 0;
		} else {
			characterMoney[seatCharacters[0]] += eastGain;
		}
		westHand.money += westGain;
		if (characterMoney[seatCharacters[2]] + westGain <= 0) {
			westGain = -characterMoney[seatCharacters[2]];
			characterMoney[seatCharacters[2]] = 0;
		} else {
			characterMoney[seatCharacters[2]] += westGain;
		}
		northHand.money += northGain;
		if (characterMoney[seatCharacters[1]] + northGain <= 0) {
			northGain = -characterMoney[seatCharacters[1]];
			characterMoney[seatCharacters[1]] = 0;
		} else {
			characterMoney[seatCharacters[1]] += northGain;
		}
		// A winning south collects only what the others actually paid after clamping. Example:
		// stake 5, east discards holding 6: east pays 6, the others 5 each, so south gets 16, not
		// 20.
		if (southGain > 0) {
			southGain = -eastGain - westGain - northGain;
		}
		new StringBuffer().append("\u5e94\u5f97\u94b1\u6570").append(southGain).toString();
		// Applied after the clamped total, so the multiplier scales what was really collected.
		if (multiplierCard != 0 && winnerSeat == 2) {
			southGain *= multiplierCard;
			new StringBuffer().append("\u4e58\u4ee5\u9053\u5177\u7684\u94b1\u6570").append(southGain).toString();
		}
		playerMoney += southGain;
		// Lay the winner's hand face up along the bottom row
		if (winnerSeat == 1) {
			// Stops at the first empty slot. Tile i sits at x = 16*i - 8, so tile 1 is at 8 and
			// tile 14 at 216.
			for (int i = 1; i <= 14 && eastHand.hand[i] != null; i++) {
				// Seat-specific tile states are mapped to the shared states 21 and 23 before the
				// row is arranged.
				if (eastHand.hand[i].state == 11) {
					eastHand.hand[i].state = 21;
				} else if (eastHand.hand[i].state == 13) {
					eastHand.hand[i].state = 23;
				}
				eastHand.hand[i].x = 2 + (i << 4) - 10;
				eastHand.hand[i].y = 200;
			}
			TileDealer.arrangeTiles(eastHand.handView, eastHand.hand);
		} else if (winnerSeat == 2) {
			for (int i = 1; i <= 14 && southTiles[i] != null; i++) {
				southTiles[i].x = 2 + (i << 4) - 10;
				southTiles[i].y = 200;
			}
			TileDealer.arrangeTiles(southDisplayTiles, southTiles);
		} else if (winnerSeat == 3) {
			for (int i = 1; i <= 14 && westHand.hand[i] != null; i++) {
				if (westHand.hand[i].state == 31) {
					westHand.hand[i].state = 21;
				} else if (westHand.hand[i].state == 33) {
					westHand.hand[i].state = 23;
				}
				westHand.hand[i].x = 2 + (i << 4) - 10;
				westHand.hand[i].y = 200;
			}
			TileDealer.arrangeTiles(westHand.handView, westHand.hand);
		} else if (winnerSeat == 4) {
			for (int i = 1; i <= 14 && northHand.hand[i] != null; i++) {
				if (northHand.hand[i].state == 41) {
					northHand.hand[i].state = 21;
				} else if (northHand.hand[i].state == 43) {
					northHand.hand[i].state = 23;
				}
				northHand.hand[i].x = 2 + (i << 4) - 10;
				northHand.hand[i].y = 200;
			}
			TileDealer.arrangeTiles(northHand.handView, northHand.hand);
		}
		// East, north and west are checked in that order. currentSeat must hold the bankrupt
		// character before handleBankrupt runs. South is not checked here.
		if (eastHand.money <= 0) {
			bankrupt[eastHand.index] = true;
			currentSeat = seatCharacters[0];
			handleBankrupt(seatCharacters[0]);
		}
		if (northHand.money <= 0) {
			bankrupt[northHand.index] = true;
			currentSeat = seatCharacters[1];
			handleBankrupt(seatCharacters[1]);
		}
		if (westHand.money <= 0) {
			bankrupt[westHand.index] = true;
			currentSeat = seatCharacters[2];
			handleBankrupt(seatCharacters[2]);
		}
	}

	/** Shifts the player's payment to the blamed seat, or cancels it with the free card. */
	private void applyBlameCard() {
		// Blame takes precedence over the free card. A blameTarget above 2 leaves the payment
		// unchanged.
		if (blameTarget >= 0) {
			if (blameTarget == 0) {
				eastGain += southGain;
				southGain = 0;
				return;
			}
			if (blameTarget == 1) {
				northGain += southGain;
				southGain = 0;
				return;
			}
			if (blameTarget == 2) {
				westGain += southGain;
				southGain = 0;
				return;
			}
		} else if (freeCardActive) {
			southGain = 0;
		}
	}

	private void resetWall() {
		wallStart = 136;
		if (usePresetWall) {
			TileDealer.dealFixedWall(this);
		} else {
			TileDealer.dealWall(this, wallStart);
		}
		// The wall end sits 14 tiles past the start, wrapping after tile 136
		wallEnd = wallStart;
		for (int i = 1; i <= 14; i++) {
			wallEnd++;
			if (wallEnd == 137) {
				wallEnd = 1;
			}
		}
		turnLimit = 85;
	}

	/** Lets the west player pong or kong the claimed tile. */
	private void checkWestClaim() {
		int[][] counts = TileDealer.tallyTiles(westHand.hand, false);
		// A pong needs exactly two matching tiles and a hand not marked ready. With three, the
		// pong branch is skipped and the kong is offered even if the hand is ready.
		if (!westHand.ready && counts[claimedTile.suit - 1][claimedTile.rank] == 2) {
			startWestPong();
			claimType = 1;
			currentSeat = 2;
			claimEffect = 31;
			state = 59;
			awaitingClaim = false;
			return;
		}
		// Reached only when no pong was started; claimedTile suit is 1-based, hence the suit - 1
		// row.
		if (counts[claimedTile.suit - 1][claimedTile.rank] == 3) {
			startWestKong();
			claimType = 2;
			currentSeat = 1;
			claimEffect = 30;
			state = 59;
			awaitingClaim = false;
			return;
		}
		// Neither claim applies, so play moves on in state 10.
		state = 10;
	}

	/**
	 * Returns 2 when the 15th tile extends an existing meld, 3 when the south hand
	 * holds four of a kind, 1 when any tile count reaches four, 0 otherwise and -1 on error.
	 */
	private int checkKong(MenuItem[] tiles, int seat) {
		try {
			// An empty 15th slot is filled with the most recently drawn wall tile, except in state
			// 20.
			if (tiles[14] == null && state != 20) {
				tiles[14] = wallTiles[wallOrder[wallPosition - 1]];
			}
			// Meld codes are stored in (suit, rank) pairs at indices 1 to 8, so i = 1, 3, 5, 7
			// covers four melds.
			if (seat == 1) {
				for (int i = 1; i <= 7; i += 2) {
					if (eastHand.meldCodes[i] == tiles[14].suit && eastHand.meldCodes[i + 1] == tiles[14].rank) {
						return 2;
					}
				}
			} else if (seat == 2) {
				// Only the concealed tiles after the melded ones (up to slot 13) are grouped; slot
				// 14 is not counted here.
				int start = meldedTileCount + 1;
				groupCount = 0;
				tileGroups = null;
				tileGroups = new int[14][2];
				for (int t = start; t <= 13; t++) {
					for (int g = 0; g < groupCount; g++) {
						// Ids map to 34 tile kinds, e.g. ids 1 and 35 both give kind 0.
						if ((tiles[t].id - 1) % 34 == tileGroups[g][0]) {
							tileGroups[g][1]++;
							break;
						}
					}
					tileGroups[groupCount][0] = (tiles[t].id - 1) % 34;
					tileGroups[groupCount++][1]++;
				}
				for (int g = 0; g < groupCount; g++) {
					// Four of a kind in the concealed south tiles wins over a meld extension;
					// quadTileId records which kind it is.
					if (tileGroups[g][1] >= 4) {
						quadTileId = tileGroups[g][0];
						return 3;
					}
				}
				for (int i = 1; i <= 7; i += 2) {
					for (int repeat = 1; repeat < 14; repeat++) {
						if (southMeldCodes[i] == tiles[14].suit && southMeldCodes[i + 1] == tiles[14].rank) {
							return 2;
						}
					}
				}
			} else if (seat == 3) {
				for (int i = 1; i <= 7; i += 2) {
					if (westHand.meldCodes[i] == tiles[14].suit && westHand.meldCodes[i + 1] == tiles[14].rank) {
						return 2;
					}
				}
			} else if (seat == 4) {
				for (int i = 1; i <= 7; i += 2) {
					if (northHand.meldCodes[i] == tiles[14].suit && northHand.meldCodes[i + 1] == tiles[14].rank) {
						return 2;
					}
				}
			}
			// Checked last, after every meld extension test, and covers every slot including the
			// 15th.
			int[][] counts = TileDealer.tallyTiles(tiles, false);
			for (int suit = 0; suit <= 4; suit++) {
				for (int rank = 1; rank <= 9; rank++) {
					if (counts[suit][rank] == 4) {
						return 1;
					}
				}
			}
			return 0;
		} catch (Exception ex) {
			new StringBuffer().append("\u5171\u6709\u724c\u6570\uff1a").append(countTiles(tiles)).toString();
			ex.printStackTrace();
			return -1;
		}
	}

	private void claimForSouth(int position) {
		// Each claim adds 3 to the meld score. The tile goes into the next free slot before
		// insertTile and layoutHand, which both read the hand array.
		southMeldScore += 3;
		southHasMelded = true;
		southTiles[++southTileCount] = claimedTile;
		claimedTile.state = 24;
		// Slots 1 and 2 of the meld position array hold the x and y where the claimed tile is
		// placed.
		claimedTile.x = southMeldPos[1];
		claimedTile.y = southMeldPos[2];
		TileDealer.insertTile(southTiles, claimedTile, position);
		TileDealer.layoutHand(southTiles, this);
		wallPosition--;
	}

	private void claimForWest(int position) {
		westHand.meldScore += 3;
		clearSelection();
		playSound(4, 1);
		westHand.hasMelded = true;
		westHand.hand[++westHand.tileCount] = claimedTile;
		claimedTile.state = 33;
		claimedTile.x = westMeldPos[1];
		claimedTile.y = westMeldPos[2];
		TileDealer.insertTile(westHand.hand, claimedTile, position);
		TileDealer.layoutHand(westHand.hand, this);
		wallPosition--;
	}

	private void claimForNorth(int position) {
		northHand.meldScore += 3;
		clearSelection();
		playSound(4, 1);
		northHand.hasMelded = true;
		northHand.hand[++northHand.tileCount] = claimedTile;
		claimedTile.state = 43;
		claimedTile.x = northMeldPos[1];
		claimedTile.y = northMeldPos[2];
		TileDealer.insertTile(northHand.hand, claimedTile, position);
		TileDealer.layoutHand(northHand.hand, this);
		wallPosition--;
		new StringBuffer().append("\u5317\u5bb6\u5403\u6389\u4e86").append(claimedTile.label).toString();
	}
}
