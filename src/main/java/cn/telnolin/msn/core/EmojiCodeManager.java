/*
 * Maps emoji code points to drawable creators that each draw one cell of a single sprite sheet.
 * buildEmojisHeadE must run first: it gives each code in six 0xE0xx to 0xE5xx blocks its own sheet
 * cell. Every other build method only copies references out of the array it returns. Those methods
 * fill lookup tables for the 0x1F004 to 0x1F6C0 range, the 0x2002 to 0x2B55 range, six single
 * codes, ten code-point pairs and eleven character-plus-0x20E3 combinations. The getEmojiPos and
 * getEmojiAbout methods turn a code or pair into an index into the matching table, and each index
 * formula is sized to the length its build method allocates. isBanner, isNumber and
 * getEmojiCodeCount inspect text in an MsnLinkSpannable to decide whether a code starts a pair and
 * how many chars it occupies; the class itself holds no mutable state.
 */
package cn.telnolin.msn.core;

import cn.telnolin.msn.modules.chat.tools.EmojiSpriteDrawable;
import cn.telnolin.msn.modules.common.tools.MsnLinkSpannable;
import cn.telnolin.shared.suites.misc.drawing.IDrawableCreator;

/**
 * All members are static and the only fields are three constants, so nothing here is shared
 * between calls; each build method allocates a fresh array, and the caller decides how long it is
 * kept.
 */
public class EmojiCodeManager {
	/**
	 * Keeps the low 12 bits of a code. Every accepted code lies between 0xE000 and 0xEFFF, so
	 * those bits alone tell codes apart; for example, 0xE336 & 0x0FFF = 0x336.
	 */
	private static final int EMOJI_MASK_HEAD_E    = 0x0FFF;
	/**
	 * Every code in the 0x1F004 to 0x1F6C0 range shares the 0x1F000 prefix, so masking drops only
	 * that prefix; for example, 0x1F466 becomes 0x466. The three masks happen to be equal, but
	 * each getEmojiPos method reads only its own mask.
	 */
	private static final int EMOJI_MASK_HEAD_1F   = 0x0FFF;
	/**
	 * Every code in the 0x2002 to 0x2B55 range shares the 0x2000 prefix, so the low 12 bits
	 * identify it; for example, 0x2744 becomes 0x744.
	 */
	private static final int EMOJI_MASK_HEAD_2    = 0x0FFF;
	
	// Sprite sheet is laid out ten emojis per row, in code order.
	static IDrawableCreator[] buildEmojisHeadE() {
		// The length 1335 is the highest index getEmojiPosHeadE can return plus one: 0xE537 gives
		// 0x537 - 1 = 1334. Slots for codes in the gaps between blocks, such as 0xE05B to 0xE100
		// (indices 90 to 255), are never written and stay null.
		IDrawableCreator[] ret = new IDrawableCreator[1335];
		// i counts sheet rows and j counts columns 0 to 9. Both advance only when a code gets a
		// sprite, so the gaps between blocks take no sheet cells.
		int i = 0;
		int j = 0;
		// Codes are visited in ascending order, and that order alone decides which cell each code
		// receives. The sheet must therefore hold its sprites in the same ascending code order;
		// inserting or removing a code shifts every later cell.
		for (int emojiCode = 0xE001; emojiCode >= 0xE001 && emojiCode <= 0xE537; emojiCode++) {
			// Returns -1 for codes outside the six isEmojiHeadE blocks, for example 0xE05B, and
			// those codes are skipped without consuming a cell.
			int pos = getEmojiPosHeadE(emojiCode);
			if (pos >= 0) {
				// The k-th accepted code, counting from 0, gets cell (k / 10, k % 10). For
				// example, 0xE00B is k = 10 and gets (1, 0); 0xE101 opens the second block at k =
				// 90 and gets (9, 0); 0xE537 is the last, k = 470, at (47, 0). In total, 471 cells
				// are used.
				ret[pos] = EmojiSpriteDrawable.buildDrawableCreator(i, j);
				j++;
				// Wraps to the next row after the tenth column, so (0, 9) is followed by (1, 0).
				if (j > 9) {
					j = 0;
					i++;
				}
			}
		}
		// Callers index this array with getEmojiPosHeadE, never with a raw code, because indices
		// follow the masked code and not the cell number.
		return ret;
	}
		
	/**
	 * Each line copies a reference from emojisHeadE into the slot getEmojiPosHead1F gives for a
	 * code, so several codes can share one creator object and draw the same cell. Codes not listed
	 * keep a null slot. The E code looked up on each line must lie inside the isEmojiHeadE blocks;
	 * otherwise getEmojiPosHeadE returns -1 and the array access throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static IDrawableCreator[] buildEmojisHead1F(IDrawableCreator[] emojisHeadE) {
		// The length 1728 equals 0x6C0. The highest code isEmojiHead1F accepts, 0x1F6C0, maps to
		// 0x6C0 - 4 = 1724, so every in-range code gets a valid slot.
		IDrawableCreator[] ret = new IDrawableCreator[1728];
		// Worked example: 0x1F466 gives 0x466 - 4 = 1122, and 0xE001 gives 0x001 - 1 = 0, so slot
		// 1122 receives the creator for sheet cell (0, 0).
		ret[getEmojiPosHead1F(0x1F466)] = emojisHeadE[getEmojiPosHeadE(0xE001)];
		ret[getEmojiPosHead1F(0x1F467)] = emojisHeadE[getEmojiPosHeadE(0xE002)];
		ret[getEmojiPosHead1F(0x1F48B)] = emojisHeadE[getEmojiPosHeadE(0xE003)];
		ret[getEmojiPosHead1F(0x1F468)] = emojisHeadE[getEmojiPosHeadE(0xE004)];
		ret[getEmojiPosHead1F(0x1F469)] = emojisHeadE[getEmojiPosHeadE(0xE005)];
		// 0x1F455 and 0x1F45A on the next line both take the creator for 0xE006, so one E code can
		// feed several slots here.
		ret[getEmojiPosHead1F(0x1F455)] = emojisHeadE[getEmojiPosHeadE(0xE006)];
		ret[getEmojiPosHead1F(0x1F45A)] = emojisHeadE[getEmojiPosHeadE(0xE006)];
		ret[getEmojiPosHead1F(0x1F45E)] = emojisHeadE[getEmojiPosHeadE(0xE007)];
		ret[getEmojiPosHead1F(0x1F45F)] = emojisHeadE[getEmojiPosHeadE(0xE007)];
		ret[getEmojiPosHead1F(0x1F4F7)] = emojisHeadE[getEmojiPosHeadE(0xE008)];
		// 0xE009 (cell (0, 8)) is also used by buildEmojisHead2 for 0x260E; here it fills slot
		// 0x4DE - 4 = 1242.
		ret[getEmojiPosHead1F(0x1F4DE)] = emojisHeadE[getEmojiPosHeadE(0xE009)];
		ret[getEmojiPosHead1F(0x1F4F1)] = emojisHeadE[getEmojiPosHeadE(0xE00A)];
		ret[getEmojiPosHead1F(0x1F4E0)] = emojisHeadE[getEmojiPosHeadE(0xE00B)];
		ret[getEmojiPosHead1F(0x1F4BB)] = emojisHeadE[getEmojiPosHeadE(0xE00C)];
		ret[getEmojiPosHead1F(0x1F44A)] = emojisHeadE[getEmojiPosHeadE(0xE00D)];
		ret[getEmojiPosHead1F(0x1F44D)] = emojisHeadE[getEmojiPosHeadE(0xE00E)];
		ret[getEmojiPosHead1F(0x1F64B)] = emojisHeadE[getEmojiPosHeadE(0xE012)];
		ret[getEmojiPosHead1F(0x1F3BF)] = emojisHeadE[getEmojiPosHeadE(0xE013)];
		ret[getEmojiPosHead1F(0x1F3BE)] = emojisHeadE[getEmojiPosHeadE(0xE015)];
		ret[getEmojiPosHead1F(0x1F3C4)] = emojisHeadE[getEmojiPosHeadE(0xE017)];
		// Three consecutive lines share the 0xE019 creator.
		ret[getEmojiPosHead1F(0x1F421)] = emojisHeadE[getEmojiPosHeadE(0xE019)];
		ret[getEmojiPosHead1F(0x1F41F)] = emojisHeadE[getEmojiPosHeadE(0xE019)];
		ret[getEmojiPosHead1F(0x1F3A3)] = emojisHeadE[getEmojiPosHeadE(0xE019)];
		ret[getEmojiPosHead1F(0x1F434)] = emojisHeadE[getEmojiPosHeadE(0xE01A)];
		ret[getEmojiPosHead1F(0x1F697)] = emojisHeadE[getEmojiPosHeadE(0xE01B)];
		// The E codes jump from 0xE01B to 0xE01E, because 0xE01C and 0xE01D are used by
		// buildEmojisHead2 instead.
		ret[getEmojiPosHead1F(0x1F683)] = emojisHeadE[getEmojiPosHeadE(0xE01E)];
		ret[getEmojiPosHead1F(0x1F685)] = emojisHeadE[getEmojiPosHeadE(0xE01F)];
		ret[getEmojiPosHead1F(0x1F494)] = emojisHeadE[getEmojiPosHeadE(0xE023)];
		ret[getEmojiPosHead1F(0x1F550)] = emojisHeadE[getEmojiPosHeadE(0xE024)];
		ret[getEmojiPosHead1F(0x1F551)] = emojisHeadE[getEmojiPosHeadE(0xE025)];
		ret[getEmojiPosHead1F(0x1F552)] = emojisHeadE[getEmojiPosHeadE(0xE026)];
		ret[getEmojiPosHead1F(0x1F553)] = emojisHeadE[getEmojiPosHeadE(0xE027)];
		ret[getEmojiPosHead1F(0x1F554)] = emojisHeadE[getEmojiPosHeadE(0xE028)];
		ret[getEmojiPosHead1F(0x1F555)] = emojisHeadE[getEmojiPosHeadE(0xE029)];
		ret[getEmojiPosHead1F(0x1F556)] = emojisHeadE[getEmojiPosHeadE(0xE02A)];
		ret[getEmojiPosHead1F(0x1F557)] = emojisHeadE[getEmojiPosHeadE(0xE02B)];
		ret[getEmojiPosHead1F(0x1F558)] = emojisHeadE[getEmojiPosHeadE(0xE02C)];
		ret[getEmojiPosHead1F(0x1F559)] = emojisHeadE[getEmojiPosHeadE(0xE02D)];
		ret[getEmojiPosHead1F(0x1F55A)] = emojisHeadE[getEmojiPosHeadE(0xE02E)];
		ret[getEmojiPosHead1F(0x1F55B)] = emojisHeadE[getEmojiPosHeadE(0xE02F)];
		ret[getEmojiPosHead1F(0x1F338)] = emojisHeadE[getEmojiPosHeadE(0xE030)];
		ret[getEmojiPosHead1F(0x1F531)] = emojisHeadE[getEmojiPosHeadE(0xE031)];
		ret[getEmojiPosHead1F(0x1F339)] = emojisHeadE[getEmojiPosHeadE(0xE032)];
		ret[getEmojiPosHead1F(0x1F384)] = emojisHeadE[getEmojiPosHeadE(0xE033)];
		ret[getEmojiPosHead1F(0x1F48D)] = emojisHeadE[getEmojiPosHeadE(0xE034)];
		ret[getEmojiPosHead1F(0x1F48E)] = emojisHeadE[getEmojiPosHeadE(0xE035)];
		ret[getEmojiPosHead1F(0x1F3E0)] = emojisHeadE[getEmojiPosHeadE(0xE036)];
		ret[getEmojiPosHead1F(0x1F3E1)] = emojisHeadE[getEmojiPosHeadE(0xE036)];
		ret[getEmojiPosHead1F(0x1F3E2)] = emojisHeadE[getEmojiPosHeadE(0xE038)];
		ret[getEmojiPosHead1F(0x1F689)] = emojisHeadE[getEmojiPosHeadE(0xE039)];
		ret[getEmojiPosHead1F(0x1F5FB)] = emojisHeadE[getEmojiPosHeadE(0xE03B)];
		ret[getEmojiPosHead1F(0x1F3A4)] = emojisHeadE[getEmojiPosHeadE(0xE03C)];
		ret[getEmojiPosHead1F(0x1F3A5)] = emojisHeadE[getEmojiPosHeadE(0xE03D)];
		ret[getEmojiPosHead1F(0x1F4F9)] = emojisHeadE[getEmojiPosHeadE(0xE03D)];
		ret[getEmojiPosHead1F(0x1F3B5)] = emojisHeadE[getEmojiPosHeadE(0xE03E)];
		ret[getEmojiPosHead1F(0x1F511)] = emojisHeadE[getEmojiPosHeadE(0xE03F)];
		ret[getEmojiPosHead1F(0x1F3B7)] = emojisHeadE[getEmojiPosHeadE(0xE040)];
		ret[getEmojiPosHead1F(0x1F3B8)] = emojisHeadE[getEmojiPosHeadE(0xE041)];
		ret[getEmojiPosHead1F(0x1F3BA)] = emojisHeadE[getEmojiPosHeadE(0xE042)];
		ret[getEmojiPosHead1F(0x1F374)] = emojisHeadE[getEmojiPosHeadE(0xE043)];
		ret[getEmojiPosHead1F(0x1F378)] = emojisHeadE[getEmojiPosHeadE(0xE044)];
		ret[getEmojiPosHead1F(0x1F377)] = emojisHeadE[getEmojiPosHeadE(0xE044)];
		ret[getEmojiPosHead1F(0x1F379)] = emojisHeadE[getEmojiPosHeadE(0xE044)];
		ret[getEmojiPosHead1F(0x1F370)] = emojisHeadE[getEmojiPosHeadE(0xE046)];
		ret[getEmojiPosHead1F(0x1F37A)] = emojisHeadE[getEmojiPosHeadE(0xE047)];
		// Four consecutive lines share the creator for 0xE04C.
		ret[getEmojiPosHead1F(0x1F314)] = emojisHeadE[getEmojiPosHeadE(0xE04C)];
		ret[getEmojiPosHead1F(0x1F313)] = emojisHeadE[getEmojiPosHeadE(0xE04C)];
		ret[getEmojiPosHead1F(0x1F319)] = emojisHeadE[getEmojiPosHeadE(0xE04C)];
		ret[getEmojiPosHead1F(0x1F31B)] = emojisHeadE[getEmojiPosHeadE(0xE04C)];
		ret[getEmojiPosHead1F(0x1F304)] = emojisHeadE[getEmojiPosHeadE(0xE04D)];
		ret[getEmojiPosHead1F(0x1F47C)] = emojisHeadE[getEmojiPosHeadE(0xE04E)];
		ret[getEmojiPosHead1F(0x1F431)] = emojisHeadE[getEmojiPosHeadE(0xE04F)];
		ret[getEmojiPosHead1F(0x1F42F)] = emojisHeadE[getEmojiPosHeadE(0xE050)];
		ret[getEmojiPosHead1F(0x1F43B)] = emojisHeadE[getEmojiPosHeadE(0xE051)];
		ret[getEmojiPosHead1F(0x1F429)] = emojisHeadE[getEmojiPosHeadE(0xE052)];
		ret[getEmojiPosHead1F(0x1F436)] = emojisHeadE[getEmojiPosHeadE(0xE052)];
		ret[getEmojiPosHead1F(0x1F42D)] = emojisHeadE[getEmojiPosHeadE(0xE053)];
		ret[getEmojiPosHead1F(0x1F433)] = emojisHeadE[getEmojiPosHeadE(0xE054)];
		ret[getEmojiPosHead1F(0x1F427)] = emojisHeadE[getEmojiPosHeadE(0xE055)];
		ret[getEmojiPosHead1F(0x1F60B)] = emojisHeadE[getEmojiPosHeadE(0xE056)];
		ret[getEmojiPosHead1F(0x1F60A)] = emojisHeadE[getEmojiPosHeadE(0xE056)];
		ret[getEmojiPosHead1F(0x1F603)] = emojisHeadE[getEmojiPosHeadE(0xE057)];
		ret[getEmojiPosHead1F(0x1F63A)] = emojisHeadE[getEmojiPosHeadE(0xE057)];
		ret[getEmojiPosHead1F(0x1F61E)] = emojisHeadE[getEmojiPosHeadE(0xE058)];
		ret[getEmojiPosHead1F(0x1F620)] = emojisHeadE[getEmojiPosHeadE(0xE059)];
		ret[getEmojiPosHead1F(0x1F4A9)] = emojisHeadE[getEmojiPosHeadE(0xE05A)];
		// This line starts the second E block. 0xE101 maps to index 0x101 - 1 = 256 in
		// emojisHeadE, while its sheet cell is (9, 0), because the 90 codes of the first block
		// fill rows 0 to 8.
		ret[getEmojiPosHead1F(0x1F4EA)] = emojisHeadE[getEmojiPosHeadE(0xE101)];
		ret[getEmojiPosHead1F(0x1F4EB)] = emojisHeadE[getEmojiPosHeadE(0xE101)];
		ret[getEmojiPosHead1F(0x1F4EE)] = emojisHeadE[getEmojiPosHeadE(0xE102)];
		ret[getEmojiPosHead1F(0x1F4E8)] = emojisHeadE[getEmojiPosHeadE(0xE103)];
		ret[getEmojiPosHead1F(0x1F4E9)] = emojisHeadE[getEmojiPosHeadE(0xE103)];
		ret[getEmojiPosHead1F(0x1F4E7)] = emojisHeadE[getEmojiPosHeadE(0xE103)];
		ret[getEmojiPosHead1F(0x1F48C)] = emojisHeadE[getEmojiPosHeadE(0xE103)];
		ret[getEmojiPosHead1F(0x1F4F2)] = emojisHeadE[getEmojiPosHeadE(0xE104)];
		ret[getEmojiPosHead1F(0x1F61C)] = emojisHeadE[getEmojiPosHeadE(0xE105)];
		ret[getEmojiPosHead1F(0x1F60D)] = emojisHeadE[getEmojiPosHeadE(0xE106)];
		ret[getEmojiPosHead1F(0x1F63B)] = emojisHeadE[getEmojiPosHeadE(0xE106)];
		ret[getEmojiPosHead1F(0x1F631)] = emojisHeadE[getEmojiPosHeadE(0xE107)];
		ret[getEmojiPosHead1F(0x1F613)] = emojisHeadE[getEmojiPosHeadE(0xE108)];
		ret[getEmojiPosHead1F(0x1F435)] = emojisHeadE[getEmojiPosHeadE(0xE109)];
		ret[getEmojiPosHead1F(0x1F419)] = emojisHeadE[getEmojiPosHeadE(0xE10A)];
		ret[getEmojiPosHead1F(0x1F437)] = emojisHeadE[getEmojiPosHeadE(0xE10B)];
		ret[getEmojiPosHead1F(0x1F43D)] = emojisHeadE[getEmojiPosHeadE(0xE10B)];
		ret[getEmojiPosHead1F(0x1F47D)] = emojisHeadE[getEmojiPosHeadE(0xE10C)];
		ret[getEmojiPosHead1F(0x1F680)] = emojisHeadE[getEmojiPosHeadE(0xE10D)];
		ret[getEmojiPosHead1F(0x1F451)] = emojisHeadE[getEmojiPosHeadE(0xE10E)];
		ret[getEmojiPosHead1F(0x1F4A1)] = emojisHeadE[getEmojiPosHeadE(0xE10F)];
		ret[getEmojiPosHead1F(0x1F340)] = emojisHeadE[getEmojiPosHeadE(0xE110)];
		ret[getEmojiPosHead1F(0x1F331)] = emojisHeadE[getEmojiPosHeadE(0xE110)];
		ret[getEmojiPosHead1F(0x1F33F)] = emojisHeadE[getEmojiPosHeadE(0xE110)];
		ret[getEmojiPosHead1F(0x1F48F)] = emojisHeadE[getEmojiPosHeadE(0xE111)];
		ret[getEmojiPosHead1F(0x1F381)] = emojisHeadE[getEmojiPosHeadE(0xE112)];
		ret[getEmojiPosHead1F(0x1F4E6)] = emojisHeadE[getEmojiPosHeadE(0xE112)];
		ret[getEmojiPosHead1F(0x1F52B)] = emojisHeadE[getEmojiPosHeadE(0xE113)];
		ret[getEmojiPosHead1F(0x1F50D)] = emojisHeadE[getEmojiPosHeadE(0xE114)];
		ret[getEmojiPosHead1F(0x1F50E)] = emojisHeadE[getEmojiPosHeadE(0xE114)];
		ret[getEmojiPosHead1F(0x1F3C3)] = emojisHeadE[getEmojiPosHeadE(0xE115)];
		ret[getEmojiPosHead1F(0x1F528)] = emojisHeadE[getEmojiPosHeadE(0xE116)];
		ret[getEmojiPosHead1F(0x1F386)] = emojisHeadE[getEmojiPosHeadE(0xE117)];
		ret[getEmojiPosHead1F(0x1F341)] = emojisHeadE[getEmojiPosHeadE(0xE118)];
		ret[getEmojiPosHead1F(0x1F342)] = emojisHeadE[getEmojiPosHeadE(0xE119)];
		ret[getEmojiPosHead1F(0x1F47F)] = emojisHeadE[getEmojiPosHeadE(0xE11A)];
		ret[getEmojiPosHead1F(0x1F47B)] = emojisHeadE[getEmojiPosHeadE(0xE11B)];
		ret[getEmojiPosHead1F(0x1F480)] = emojisHeadE[getEmojiPosHeadE(0xE11C)];
		ret[getEmojiPosHead1F(0x1F525)] = emojisHeadE[getEmojiPosHeadE(0xE11D)];
		ret[getEmojiPosHead1F(0x1F4BC)] = emojisHeadE[getEmojiPosHeadE(0xE11E)];
		ret[getEmojiPosHead1F(0x1F4BA)] = emojisHeadE[getEmojiPosHeadE(0xE11F)];
		ret[getEmojiPosHead1F(0x1F354)] = emojisHeadE[getEmojiPosHeadE(0xE120)];
		ret[getEmojiPosHead1F(0x1F3A1)] = emojisHeadE[getEmojiPosHeadE(0xE124)];
		ret[getEmojiPosHead1F(0x1F3AB)] = emojisHeadE[getEmojiPosHeadE(0xE125)];
		ret[getEmojiPosHead1F(0x1F4BF)] = emojisHeadE[getEmojiPosHeadE(0xE126)];
		ret[getEmojiPosHead1F(0x1F4C0)] = emojisHeadE[getEmojiPosHeadE(0xE127)];
		ret[getEmojiPosHead1F(0x1F4FB)] = emojisHeadE[getEmojiPosHeadE(0xE128)];
		ret[getEmojiPosHead1F(0x1F4FC)] = emojisHeadE[getEmojiPosHeadE(0xE129)];
		ret[getEmojiPosHead1F(0x1F4FA)] = emojisHeadE[getEmojiPosHeadE(0xE12A)];
		ret[getEmojiPosHead1F(0x1F47E)] = emojisHeadE[getEmojiPosHeadE(0xE12B)];
		// 0x1F004 is the lowest code isEmojiHead1F accepts, and it maps to slot 0x004 - 4 = 0.
		ret[getEmojiPosHead1F(0x1F004)] = emojisHeadE[getEmojiPosHeadE(0xE12D)];
		ret[getEmojiPosHead1F(0x1F19A)] = emojisHeadE[getEmojiPosHeadE(0xE12E)];
		ret[getEmojiPosHead1F(0x1F4B0)] = emojisHeadE[getEmojiPosHeadE(0xE12F)];
		ret[getEmojiPosHead1F(0x1F4B2)] = emojisHeadE[getEmojiPosHeadE(0xE12F)];
		ret[getEmojiPosHead1F(0x1F4B5)] = emojisHeadE[getEmojiPosHeadE(0xE12F)];
		ret[getEmojiPosHead1F(0x1F3AF)] = emojisHeadE[getEmojiPosHeadE(0xE130)];
		ret[getEmojiPosHead1F(0x1F3C6)] = emojisHeadE[getEmojiPosHeadE(0xE131)];
		ret[getEmojiPosHead1F(0x1F3C1)] = emojisHeadE[getEmojiPosHeadE(0xE132)];
		ret[getEmojiPosHead1F(0x1F3B0)] = emojisHeadE[getEmojiPosHeadE(0xE133)];
		ret[getEmojiPosHead1F(0x1F40E)] = emojisHeadE[getEmojiPosHeadE(0xE134)];
		ret[getEmojiPosHead1F(0x1F6A4)] = emojisHeadE[getEmojiPosHeadE(0xE135)];
		ret[getEmojiPosHead1F(0x1F6B2)] = emojisHeadE[getEmojiPosHeadE(0xE136)];
		ret[getEmojiPosHead1F(0x1F6A7)] = emojisHeadE[getEmojiPosHeadE(0xE137)];
		ret[getEmojiPosHead1F(0x1F6B9)] = emojisHeadE[getEmojiPosHeadE(0xE138)];
		ret[getEmojiPosHead1F(0x1F6BA)] = emojisHeadE[getEmojiPosHeadE(0xE139)];
		ret[getEmojiPosHead1F(0x1F6BC)] = emojisHeadE[getEmojiPosHeadE(0xE13A)];
		ret[getEmojiPosHead1F(0x1F489)] = emojisHeadE[getEmojiPosHeadE(0xE13B)];
		ret[getEmojiPosHead1F(0x1F4A4)] = emojisHeadE[getEmojiPosHeadE(0xE13C)];
		ret[getEmojiPosHead1F(0x1F460)] = emojisHeadE[getEmojiPosHeadE(0xE13E)];
		ret[getEmojiPosHead1F(0x1F6C0)] = emojisHeadE[getEmojiPosHeadE(0xE13F)];
		ret[getEmojiPosHead1F(0x1F6BD)] = emojisHeadE[getEmojiPosHeadE(0xE140)];
		ret[getEmojiPosHead1F(0x1F50A)] = emojisHeadE[getEmojiPosHeadE(0xE141)];
		ret[getEmojiPosHead1F(0x1F4E2)] = emojisHeadE[getEmojiPosHeadE(0xE142)];
		ret[getEmojiPosHead1F(0x1F38C)] = emojisHeadE[getEmojiPosHeadE(0xE143)];
		ret[getEmojiPosHead1F(0x1F512)] = emojisHeadE[getEmojiPosHeadE(0xE144)];
		ret[getEmojiPosHead1F(0x1F50F)] = emojisHeadE[getEmojiPosHeadE(0xE144)];
		ret[getEmojiPosHead1F(0x1F510)] = emojisHeadE[getEmojiPosHeadE(0xE144)];
		ret[getEmojiPosHead1F(0x1F513)] = emojisHeadE[getEmojiPosHeadE(0xE145)];
		ret[getEmojiPosHead1F(0x1F306)] = emojisHeadE[getEmojiPosHeadE(0xE146)];
		ret[getEmojiPosHead1F(0x1F373)] = emojisHeadE[getEmojiPosHeadE(0xE147)];
		// This line and the nine that follow all map to the 0xE148 creator.
		ret[getEmojiPosHead1F(0x1F4D3)] = emojisHeadE[getEmojiPosHeadE(0xE148)];
		ret[getEmojiPosHead1F(0x1F4D6)] = emojisHeadE[getEmojiPosHeadE(0xE148)];
		ret[getEmojiPosHead1F(0x1F4D4)] = emojisHeadE[getEmojiPosHeadE(0xE148)];
		ret[getEmojiPosHead1F(0x1F4D5)] = emojisHeadE[getEmojiPosHeadE(0xE148)];
		ret[getEmojiPosHead1F(0x1F4D7)] = emojisHeadE[getEmojiPosHeadE(0xE148)];
		ret[getEmojiPosHead1F(0x1F4D8)] = emojisHeadE[getEmojiPosHeadE(0xE148)];
		ret[getEmojiPosHead1F(0x1F4D9)] = emojisHeadE[getEmojiPosHeadE(0xE148)];
		ret[getEmojiPosHead1F(0x1F4DA)] = emojisHeadE[getEmojiPosHeadE(0xE148)];
		ret[getEmojiPosHead1F(0x1F4C7)] = emojisHeadE[getEmojiPosHeadE(0xE148)];
		ret[getEmojiPosHead1F(0x1F4D2)] = emojisHeadE[getEmojiPosHeadE(0xE148)];
		ret[getEmojiPosHead1F(0x1F4B1)] = emojisHeadE[getEmojiPosHeadE(0xE149)];
		ret[getEmojiPosHead1F(0x1F4B9)] = emojisHeadE[getEmojiPosHeadE(0xE14A)];
		ret[getEmojiPosHead1F(0x1F4CA)] = emojisHeadE[getEmojiPosHeadE(0xE14A)];
		ret[getEmojiPosHead1F(0x1F4C8)] = emojisHeadE[getEmojiPosHeadE(0xE14A)];
		ret[getEmojiPosHead1F(0x1F4E1)] = emojisHeadE[getEmojiPosHeadE(0xE14B)];
		ret[getEmojiPosHead1F(0x1F4AA)] = emojisHeadE[getEmojiPosHeadE(0xE14C)];
		ret[getEmojiPosHead1F(0x1F3E6)] = emojisHeadE[getEmojiPosHeadE(0xE14D)];
		ret[getEmojiPosHead1F(0x1F6A5)] = emojisHeadE[getEmojiPosHeadE(0xE14E)];
		ret[getEmojiPosHead1F(0x1F17F)] = emojisHeadE[getEmojiPosHeadE(0xE14F)];
		ret[getEmojiPosHead1F(0x1F68F)] = emojisHeadE[getEmojiPosHeadE(0xE150)];
		ret[getEmojiPosHead1F(0x1F6BB)] = emojisHeadE[getEmojiPosHeadE(0xE151)];
		ret[getEmojiPosHead1F(0x1F46E)] = emojisHeadE[getEmojiPosHeadE(0xE152)];
		ret[getEmojiPosHead1F(0x1F3E3)] = emojisHeadE[getEmojiPosHeadE(0xE153)];
		ret[getEmojiPosHead1F(0x1F3E7)] = emojisHeadE[getEmojiPosHeadE(0xE154)];
		ret[getEmojiPosHead1F(0x1F3E5)] = emojisHeadE[getEmojiPosHeadE(0xE155)];
		ret[getEmojiPosHead1F(0x1F3EA)] = emojisHeadE[getEmojiPosHeadE(0xE156)];
		ret[getEmojiPosHead1F(0x1F3EB)] = emojisHeadE[getEmojiPosHeadE(0xE157)];
		ret[getEmojiPosHead1F(0x1F3E8)] = emojisHeadE[getEmojiPosHeadE(0xE158)];
		ret[getEmojiPosHead1F(0x1F68C)] = emojisHeadE[getEmojiPosHeadE(0xE159)];
		ret[getEmojiPosHead1F(0x1F695)] = emojisHeadE[getEmojiPosHeadE(0xE15A)];
		// This line starts the third E block: 0xE201 sits at emojisHeadE index 0x200 = 512 and at
		// sheet cell (18, 0), after 180 codes from the first two blocks.
		ret[getEmojiPosHead1F(0x1F6B6)] = emojisHeadE[getEmojiPosHeadE(0xE201)];
		ret[getEmojiPosHead1F(0x1F6A2)] = emojisHeadE[getEmojiPosHeadE(0xE202)];
		ret[getEmojiPosHead1F(0x1F201)] = emojisHeadE[getEmojiPosHeadE(0xE203)];
		ret[getEmojiPosHead1F(0x1F49F)] = emojisHeadE[getEmojiPosHeadE(0xE204)];
		ret[getEmojiPosHead1F(0x1F51E)] = emojisHeadE[getEmojiPosHeadE(0xE207)];
		ret[getEmojiPosHead1F(0x1F6AD)] = emojisHeadE[getEmojiPosHeadE(0xE208)];
		ret[getEmojiPosHead1F(0x1F530)] = emojisHeadE[getEmojiPosHeadE(0xE209)];
		ret[getEmojiPosHead1F(0x1F4F6)] = emojisHeadE[getEmojiPosHeadE(0xE20B)];
		ret[getEmojiPosHead1F(0x1F195)] = emojisHeadE[getEmojiPosHeadE(0xE212)];
		ret[getEmojiPosHead1F(0x1F199)] = emojisHeadE[getEmojiPosHeadE(0xE213)];
		ret[getEmojiPosHead1F(0x1F192)] = emojisHeadE[getEmojiPosHeadE(0xE214)];
		ret[getEmojiPosHead1F(0x1F236)] = emojisHeadE[getEmojiPosHeadE(0xE215)];
		ret[getEmojiPosHead1F(0x1F21A)] = emojisHeadE[getEmojiPosHeadE(0xE216)];
		ret[getEmojiPosHead1F(0x1F237)] = emojisHeadE[getEmojiPosHeadE(0xE217)];
		ret[getEmojiPosHead1F(0x1F238)] = emojisHeadE[getEmojiPosHeadE(0xE218)];
		ret[getEmojiPosHead1F(0x1F534)] = emojisHeadE[getEmojiPosHeadE(0xE219)];
		ret[getEmojiPosHead1F(0x1F535)] = emojisHeadE[getEmojiPosHeadE(0xE21A)];
		ret[getEmojiPosHead1F(0x1F532)] = emojisHeadE[getEmojiPosHeadE(0xE21A)];
		ret[getEmojiPosHead1F(0x1F533)] = emojisHeadE[getEmojiPosHeadE(0xE21B)];
		ret[getEmojiPosHead1F(0x1F536)] = emojisHeadE[getEmojiPosHeadE(0xE21B)];
		ret[getEmojiPosHead1F(0x1F537)] = emojisHeadE[getEmojiPosHeadE(0xE21B)];
		ret[getEmojiPosHead1F(0x1F538)] = emojisHeadE[getEmojiPosHeadE(0xE21B)];
		ret[getEmojiPosHead1F(0x1F539)] = emojisHeadE[getEmojiPosHeadE(0xE21B)];
		ret[getEmojiPosHead1F(0x1F250)] = emojisHeadE[getEmojiPosHeadE(0xE226)];
		ret[getEmojiPosHead1F(0x1F239)] = emojisHeadE[getEmojiPosHeadE(0xE227)];
		ret[getEmojiPosHead1F(0x1F202)] = emojisHeadE[getEmojiPosHeadE(0xE228)];
		ret[getEmojiPosHead1F(0x1F194)] = emojisHeadE[getEmojiPosHeadE(0xE229)];
		ret[getEmojiPosHead1F(0x1F235)] = emojisHeadE[getEmojiPosHeadE(0xE22A)];
		ret[getEmojiPosHead1F(0x1F233)] = emojisHeadE[getEmojiPosHeadE(0xE22B)];
		ret[getEmojiPosHead1F(0x1F22F)] = emojisHeadE[getEmojiPosHeadE(0xE22C)];
		ret[getEmojiPosHead1F(0x1F23A)] = emojisHeadE[getEmojiPosHeadE(0xE22D)];
		ret[getEmojiPosHead1F(0x1F446)] = emojisHeadE[getEmojiPosHeadE(0xE22E)];
		ret[getEmojiPosHead1F(0x1F447)] = emojisHeadE[getEmojiPosHeadE(0xE22F)];
		ret[getEmojiPosHead1F(0x1F448)] = emojisHeadE[getEmojiPosHeadE(0xE230)];
		ret[getEmojiPosHead1F(0x1F449)] = emojisHeadE[getEmojiPosHeadE(0xE231)];
		ret[getEmojiPosHead1F(0x1F519)] = emojisHeadE[getEmojiPosHeadE(0xE235)];
		ret[getEmojiPosHead1F(0x1F52E)] = emojisHeadE[getEmojiPosHeadE(0xE23E)];
		ret[getEmojiPosHead1F(0x1F52F)] = emojisHeadE[getEmojiPosHeadE(0xE23E)];
		ret[getEmojiPosHead1F(0x1F51D)] = emojisHeadE[getEmojiPosHeadE(0xE24C)];
		ret[getEmojiPosHead1F(0x1F197)] = emojisHeadE[getEmojiPosHeadE(0xE24D)];
		ret[getEmojiPosHead1F(0x1F4F3)] = emojisHeadE[getEmojiPosHeadE(0xE250)];
		ret[getEmojiPosHead1F(0x1F4F4)] = emojisHeadE[getEmojiPosHeadE(0xE251)];
		ret[getEmojiPosHead1F(0x1F481)] = emojisHeadE[getEmojiPosHeadE(0xE253)];
		// This line starts the fourth E block: 0xE301 sits at index 0x300 = 768 and at cell (26,
		// 3), since 263 codes precede it. Five 0x1F codes share it here.
		ret[getEmojiPosHead1F(0x1F4DD)] = emojisHeadE[getEmojiPosHeadE(0xE301)];
		ret[getEmojiPosHead1F(0x1F4C3)] = emojisHeadE[getEmojiPosHeadE(0xE301)];
		ret[getEmojiPosHead1F(0x1F4C4)] = emojisHeadE[getEmojiPosHeadE(0xE301)];
		ret[getEmojiPosHead1F(0x1F4CB)] = emojisHeadE[getEmojiPosHeadE(0xE301)];
		ret[getEmojiPosHead1F(0x1F4D1)] = emojisHeadE[getEmojiPosHeadE(0xE301)];
		ret[getEmojiPosHead1F(0x1F454)] = emojisHeadE[getEmojiPosHeadE(0xE302)];
		ret[getEmojiPosHead1F(0x1F33A)] = emojisHeadE[getEmojiPosHeadE(0xE303)];
		ret[getEmojiPosHead1F(0x1F337)] = emojisHeadE[getEmojiPosHeadE(0xE304)];
		ret[getEmojiPosHead1F(0x1F33B)] = emojisHeadE[getEmojiPosHeadE(0xE305)];
		ret[getEmojiPosHead1F(0x1F33C)] = emojisHeadE[getEmojiPosHeadE(0xE305)];
		ret[getEmojiPosHead1F(0x1F490)] = emojisHeadE[getEmojiPosHeadE(0xE306)];
		ret[getEmojiPosHead1F(0x1F334)] = emojisHeadE[getEmojiPosHeadE(0xE307)];
		ret[getEmojiPosHead1F(0x1F335)] = emojisHeadE[getEmojiPosHeadE(0xE308)];
		ret[getEmojiPosHead1F(0x1F6BE)] = emojisHeadE[getEmojiPosHeadE(0xE309)];
		ret[getEmojiPosHead1F(0x1F3A7)] = emojisHeadE[getEmojiPosHeadE(0xE30A)];
		ret[getEmojiPosHead1F(0x1F3EE)] = emojisHeadE[getEmojiPosHeadE(0xE30B)];
		ret[getEmojiPosHead1F(0x1F376)] = emojisHeadE[getEmojiPosHeadE(0xE30B)];
		ret[getEmojiPosHead1F(0x1F37B)] = emojisHeadE[getEmojiPosHeadE(0xE30C)];
		ret[getEmojiPosHead1F(0x1F6AC)] = emojisHeadE[getEmojiPosHeadE(0xE30E)];
		ret[getEmojiPosHead1F(0x1F48A)] = emojisHeadE[getEmojiPosHeadE(0xE30F)];
		ret[getEmojiPosHead1F(0x1F388)] = emojisHeadE[getEmojiPosHeadE(0xE310)];
		ret[getEmojiPosHead1F(0x1F4A3)] = emojisHeadE[getEmojiPosHeadE(0xE311)];
		ret[getEmojiPosHead1F(0x1F389)] = emojisHeadE[getEmojiPosHeadE(0xE312)];
		ret[getEmojiPosHead1F(0x1F380)] = emojisHeadE[getEmojiPosHeadE(0xE314)];
		ret[getEmojiPosHead1F(0x1F4BD)] = emojisHeadE[getEmojiPosHeadE(0xE316)];
		ret[getEmojiPosHead1F(0x1F4BE)] = emojisHeadE[getEmojiPosHeadE(0xE316)];
		ret[getEmojiPosHead1F(0x1F4E3)] = emojisHeadE[getEmojiPosHeadE(0xE317)];
		ret[getEmojiPosHead1F(0x1F452)] = emojisHeadE[getEmojiPosHeadE(0xE318)];
		ret[getEmojiPosHead1F(0x1F457)] = emojisHeadE[getEmojiPosHeadE(0xE319)];
		ret[getEmojiPosHead1F(0x1F461)] = emojisHeadE[getEmojiPosHeadE(0xE31A)];
		ret[getEmojiPosHead1F(0x1F462)] = emojisHeadE[getEmojiPosHeadE(0xE31B)];
		ret[getEmojiPosHead1F(0x1F484)] = emojisHeadE[getEmojiPosHeadE(0xE31C)];
		ret[getEmojiPosHead1F(0x1F485)] = emojisHeadE[getEmojiPosHeadE(0xE31D)];
		ret[getEmojiPosHead1F(0x1F486)] = emojisHeadE[getEmojiPosHeadE(0xE31E)];
		ret[getEmojiPosHead1F(0x1F487)] = emojisHeadE[getEmojiPosHeadE(0xE31F)];
		ret[getEmojiPosHead1F(0x1F488)] = emojisHeadE[getEmojiPosHeadE(0xE320)];
		ret[getEmojiPosHead1F(0x1F458)] = emojisHeadE[getEmojiPosHeadE(0xE321)];
		ret[getEmojiPosHead1F(0x1F459)] = emojisHeadE[getEmojiPosHeadE(0xE322)];
		ret[getEmojiPosHead1F(0x1F45C)] = emojisHeadE[getEmojiPosHeadE(0xE323)];
		ret[getEmojiPosHead1F(0x1F3AC)] = emojisHeadE[getEmojiPosHeadE(0xE324)];
		ret[getEmojiPosHead1F(0x1F514)] = emojisHeadE[getEmojiPosHeadE(0xE325)];
		ret[getEmojiPosHead1F(0x1F3B6)] = emojisHeadE[getEmojiPosHeadE(0xE326)];
		ret[getEmojiPosHead1F(0x1F3BC)] = emojisHeadE[getEmojiPosHeadE(0xE326)];
		ret[getEmojiPosHead1F(0x1F493)] = emojisHeadE[getEmojiPosHeadE(0xE327)];
		ret[getEmojiPosHead1F(0x1F495)] = emojisHeadE[getEmojiPosHeadE(0xE327)];
		ret[getEmojiPosHead1F(0x1F496)] = emojisHeadE[getEmojiPosHeadE(0xE327)];
		ret[getEmojiPosHead1F(0x1F49E)] = emojisHeadE[getEmojiPosHeadE(0xE327)];
		ret[getEmojiPosHead1F(0x1F497)] = emojisHeadE[getEmojiPosHeadE(0xE328)];
		ret[getEmojiPosHead1F(0x1F498)] = emojisHeadE[getEmojiPosHeadE(0xE329)];
		ret[getEmojiPosHead1F(0x1F499)] = emojisHeadE[getEmojiPosHeadE(0xE32A)];
		ret[getEmojiPosHead1F(0x1F49A)] = emojisHeadE[getEmojiPosHeadE(0xE32B)];
		ret[getEmojiPosHead1F(0x1F49B)] = emojisHeadE[getEmojiPosHeadE(0xE32C)];
		ret[getEmojiPosHead1F(0x1F49C)] = emojisHeadE[getEmojiPosHeadE(0xE32D)];
		ret[getEmojiPosHead1F(0x1F4A8)] = emojisHeadE[getEmojiPosHeadE(0xE330)];
		ret[getEmojiPosHead1F(0x1F4A6)] = emojisHeadE[getEmojiPosHeadE(0xE331)];
		ret[getEmojiPosHead1F(0x1F4A7)] = emojisHeadE[getEmojiPosHeadE(0xE331)];
		ret[getEmojiPosHead1F(0x1F4A2)] = emojisHeadE[getEmojiPosHeadE(0xE334)];
		ret[getEmojiPosHead1F(0x1F31F)] = emojisHeadE[getEmojiPosHeadE(0xE335)];
		// This line begins a long run in which every listed code takes the 0xE336 creator. That
		// creator sits at emojisHeadE index 0x335 = 821 and draws sheet cell (31, 6), because k =
		// 263 + 53 = 316.
		ret[getEmojiPosHead1F(0x1F301)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F30B)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F30F)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F311)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F315)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F320)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F33D)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F344)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F330)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F352)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F34C)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F348)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F34D)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F347)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F351)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F464)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F46A)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F470)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F479)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F47A)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F40C)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F41C)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F41D)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F41E)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F422)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F432)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F43C)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F648)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F64A)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F649)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F5FE)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F5FF)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F453)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F456)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F45B)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F45D)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4B3)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4B4)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4B8)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F526)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F527)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F529)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F52A)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F38A)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F38B)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4DF)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4F0)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4E4)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4E5)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F520)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F521)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F522)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F523)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F524)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4CE)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4CD)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4C5)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4C1)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4C2)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4DB)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4DC)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4C6)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4C9)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4CC)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4CF)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4D0)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F3BD)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F3C2)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F3A0)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F3AA)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F3AE)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F3B2)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F3B3)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F3B4)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F0CF)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F3B9)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F3BB)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F51F)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F356)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F365)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F360)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F355)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F357)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F368)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F369)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F36A)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F36B)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F36C)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F36D)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F36E)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F36F)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F364)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F53A)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F53B)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F53C)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F53D)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F6A9)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F6AA)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F6AB)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F191)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F193)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F196)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F198)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F232)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F234)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F251)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4A0)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4A5)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4AC)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4AE)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F4AF)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F503)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F50B)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F50C)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F518)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F516)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F517)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F51A)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F51B)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead1F(0x1F51C)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		// The shared 0xE336 run ends here. 0xE337 is not used in this table; buildEmojisHead2 uses
		// it for 0x2755.
		ret[getEmojiPosHead1F(0x1F375)] = emojisHeadE[getEmojiPosHeadE(0xE338)];
		ret[getEmojiPosHead1F(0x1F35E)] = emojisHeadE[getEmojiPosHeadE(0xE339)];
		ret[getEmojiPosHead1F(0x1F366)] = emojisHeadE[getEmojiPosHeadE(0xE33A)];
		ret[getEmojiPosHead1F(0x1F35F)] = emojisHeadE[getEmojiPosHeadE(0xE33B)];
		ret[getEmojiPosHead1F(0x1F361)] = emojisHeadE[getEmojiPosHeadE(0xE33C)];
		ret[getEmojiPosHead1F(0x1F358)] = emojisHeadE[getEmojiPosHeadE(0xE33D)];
		ret[getEmojiPosHead1F(0x1F35A)] = emojisHeadE[getEmojiPosHeadE(0xE33E)];
		ret[getEmojiPosHead1F(0x1F35D)] = emojisHeadE[getEmojiPosHeadE(0xE33F)];
		ret[getEmojiPosHead1F(0x1F35C)] = emojisHeadE[getEmojiPosHeadE(0xE340)];
		ret[getEmojiPosHead1F(0x1F35B)] = emojisHeadE[getEmojiPosHeadE(0xE341)];
		ret[getEmojiPosHead1F(0x1F359)] = emojisHeadE[getEmojiPosHeadE(0xE342)];
		ret[getEmojiPosHead1F(0x1F362)] = emojisHeadE[getEmojiPosHeadE(0xE343)];
		ret[getEmojiPosHead1F(0x1F363)] = emojisHeadE[getEmojiPosHeadE(0xE344)];
		ret[getEmojiPosHead1F(0x1F34E)] = emojisHeadE[getEmojiPosHeadE(0xE345)];
		ret[getEmojiPosHead1F(0x1F34F)] = emojisHeadE[getEmojiPosHeadE(0xE345)];
		ret[getEmojiPosHead1F(0x1F34A)] = emojisHeadE[getEmojiPosHeadE(0xE346)];
		ret[getEmojiPosHead1F(0x1F353)] = emojisHeadE[getEmojiPosHeadE(0xE347)];
		ret[getEmojiPosHead1F(0x1F349)] = emojisHeadE[getEmojiPosHeadE(0xE348)];
		ret[getEmojiPosHead1F(0x1F345)] = emojisHeadE[getEmojiPosHeadE(0xE349)];
		ret[getEmojiPosHead1F(0x1F346)] = emojisHeadE[getEmojiPosHeadE(0xE34A)];
		ret[getEmojiPosHead1F(0x1F382)] = emojisHeadE[getEmojiPosHeadE(0xE34B)];
		ret[getEmojiPosHead1F(0x1F371)] = emojisHeadE[getEmojiPosHeadE(0xE34C)];
		ret[getEmojiPosHead1F(0x1F372)] = emojisHeadE[getEmojiPosHeadE(0xE34D)];
		// This line starts the fifth E block: 0xE401 sits at index 0x400 = 1024 and at cell (34,
		// 0), since 340 codes precede it.
		ret[getEmojiPosHead1F(0x1F625)] = emojisHeadE[getEmojiPosHeadE(0xE401)];
		ret[getEmojiPosHead1F(0x1F60F)] = emojisHeadE[getEmojiPosHeadE(0xE402)];
		ret[getEmojiPosHead1F(0x1F629)] = emojisHeadE[getEmojiPosHeadE(0xE403)];
		// 0xE403 feeds this slot and those of the two lines before and after it, four codes in
		// all.
		ret[getEmojiPosHead1F(0x1F614)] = emojisHeadE[getEmojiPosHeadE(0xE403)];
		ret[getEmojiPosHead1F(0x1F640)] = emojisHeadE[getEmojiPosHeadE(0xE403)];
		ret[getEmojiPosHead1F(0x1F64D)] = emojisHeadE[getEmojiPosHeadE(0xE403)];
		ret[getEmojiPosHead1F(0x1F624)] = emojisHeadE[getEmojiPosHeadE(0xE404)];
		ret[getEmojiPosHead1F(0x1F601)] = emojisHeadE[getEmojiPosHeadE(0xE404)];
		ret[getEmojiPosHead1F(0x1F638)] = emojisHeadE[getEmojiPosHeadE(0xE404)];
		ret[getEmojiPosHead1F(0x1F63C)] = emojisHeadE[getEmojiPosHeadE(0xE404)];
		ret[getEmojiPosHead1F(0x1F609)] = emojisHeadE[getEmojiPosHeadE(0xE405)];
		ret[getEmojiPosHead1F(0x1F635)] = emojisHeadE[getEmojiPosHeadE(0xE406)];
		ret[getEmojiPosHead1F(0x1F623)] = emojisHeadE[getEmojiPosHeadE(0xE406)];
		ret[getEmojiPosHead1F(0x1F62B)] = emojisHeadE[getEmojiPosHeadE(0xE406)];
		ret[getEmojiPosHead1F(0x1F616)] = emojisHeadE[getEmojiPosHeadE(0xE407)];
		ret[getEmojiPosHead1F(0x1F4AB)] = emojisHeadE[getEmojiPosHeadE(0xE407)];
		ret[getEmojiPosHead1F(0x1F62A)] = emojisHeadE[getEmojiPosHeadE(0xE408)];
		ret[getEmojiPosHead1F(0x1F445)] = emojisHeadE[getEmojiPosHeadE(0xE409)];
		ret[getEmojiPosHead1F(0x1F61D)] = emojisHeadE[getEmojiPosHeadE(0xE409)];
		ret[getEmojiPosHead1F(0x1F606)] = emojisHeadE[getEmojiPosHeadE(0xE40A)];
		ret[getEmojiPosHead1F(0x1F60C)] = emojisHeadE[getEmojiPosHeadE(0xE40A)];
		ret[getEmojiPosHead1F(0x1F628)] = emojisHeadE[getEmojiPosHeadE(0xE40B)];
		ret[getEmojiPosHead1F(0x1F637)] = emojisHeadE[getEmojiPosHeadE(0xE40C)];
		ret[getEmojiPosHead1F(0x1F633)] = emojisHeadE[getEmojiPosHeadE(0xE40D)];
		ret[getEmojiPosHead1F(0x1F612)] = emojisHeadE[getEmojiPosHeadE(0xE40E)];
		ret[getEmojiPosHead1F(0x1F630)] = emojisHeadE[getEmojiPosHeadE(0xE40F)];
		ret[getEmojiPosHead1F(0x1F632)] = emojisHeadE[getEmojiPosHeadE(0xE410)];
		ret[getEmojiPosHead1F(0x1F62D)] = emojisHeadE[getEmojiPosHeadE(0xE411)];
		ret[getEmojiPosHead1F(0x1F602)] = emojisHeadE[getEmojiPosHeadE(0xE412)];
		ret[getEmojiPosHead1F(0x1F639)] = emojisHeadE[getEmojiPosHeadE(0xE412)];
		ret[getEmojiPosHead1F(0x1F622)] = emojisHeadE[getEmojiPosHeadE(0xE413)];
		ret[getEmojiPosHead1F(0x1F63F)] = emojisHeadE[getEmojiPosHeadE(0xE413)];
		ret[getEmojiPosHead1F(0x1F605)] = emojisHeadE[getEmojiPosHeadE(0xE415)];
		ret[getEmojiPosHead1F(0x1F604)] = emojisHeadE[getEmojiPosHeadE(0xE415)];
		ret[getEmojiPosHead1F(0x1F621)] = emojisHeadE[getEmojiPosHeadE(0xE416)];
		ret[getEmojiPosHead1F(0x1F63E)] = emojisHeadE[getEmojiPosHeadE(0xE416)];
		ret[getEmojiPosHead1F(0x1F64E)] = emojisHeadE[getEmojiPosHeadE(0xE416)];
		ret[getEmojiPosHead1F(0x1F61A)] = emojisHeadE[getEmojiPosHeadE(0xE417)];
		ret[getEmojiPosHead1F(0x1F618)] = emojisHeadE[getEmojiPosHeadE(0xE418)];
		ret[getEmojiPosHead1F(0x1F63D)] = emojisHeadE[getEmojiPosHeadE(0xE418)];
		ret[getEmojiPosHead1F(0x1F440)] = emojisHeadE[getEmojiPosHeadE(0xE419)];
		ret[getEmojiPosHead1F(0x1F443)] = emojisHeadE[getEmojiPosHeadE(0xE41A)];
		ret[getEmojiPosHead1F(0x1F442)] = emojisHeadE[getEmojiPosHeadE(0xE41B)];
		ret[getEmojiPosHead1F(0x1F444)] = emojisHeadE[getEmojiPosHeadE(0xE41C)];
		ret[getEmojiPosHead1F(0x1F64F)] = emojisHeadE[getEmojiPosHeadE(0xE41D)];
		ret[getEmojiPosHead1F(0x1F44B)] = emojisHeadE[getEmojiPosHeadE(0xE41E)];
		ret[getEmojiPosHead1F(0x1F44F)] = emojisHeadE[getEmojiPosHeadE(0xE41F)];
		ret[getEmojiPosHead1F(0x1F44C)] = emojisHeadE[getEmojiPosHeadE(0xE420)];
		ret[getEmojiPosHead1F(0x1F44E)] = emojisHeadE[getEmojiPosHeadE(0xE421)];
		ret[getEmojiPosHead1F(0x1F450)] = emojisHeadE[getEmojiPosHeadE(0xE422)];
		ret[getEmojiPosHead1F(0x1F645)] = emojisHeadE[getEmojiPosHeadE(0xE423)];
		ret[getEmojiPosHead1F(0x1F646)] = emojisHeadE[getEmojiPosHeadE(0xE424)];
		ret[getEmojiPosHead1F(0x1F491)] = emojisHeadE[getEmojiPosHeadE(0xE425)];
		ret[getEmojiPosHead1F(0x1F647)] = emojisHeadE[getEmojiPosHeadE(0xE426)];
		ret[getEmojiPosHead1F(0x1F64C)] = emojisHeadE[getEmojiPosHeadE(0xE427)];
		ret[getEmojiPosHead1F(0x1F46B)] = emojisHeadE[getEmojiPosHeadE(0xE428)];
		ret[getEmojiPosHead1F(0x1F46F)] = emojisHeadE[getEmojiPosHeadE(0xE429)];
		ret[getEmojiPosHead1F(0x1F3C0)] = emojisHeadE[getEmojiPosHeadE(0xE42A)];
		ret[getEmojiPosHead1F(0x1F3C8)] = emojisHeadE[getEmojiPosHeadE(0xE42B)];
		ret[getEmojiPosHead1F(0x1F3B1)] = emojisHeadE[getEmojiPosHeadE(0xE42C)];
		ret[getEmojiPosHead1F(0x1F3CA)] = emojisHeadE[getEmojiPosHeadE(0xE42D)];
		ret[getEmojiPosHead1F(0x1F699)] = emojisHeadE[getEmojiPosHeadE(0xE42E)];
		ret[getEmojiPosHead1F(0x1F69A)] = emojisHeadE[getEmojiPosHeadE(0xE42F)];
		ret[getEmojiPosHead1F(0x1F692)] = emojisHeadE[getEmojiPosHeadE(0xE430)];
		ret[getEmojiPosHead1F(0x1F691)] = emojisHeadE[getEmojiPosHeadE(0xE431)];
		ret[getEmojiPosHead1F(0x1F693)] = emojisHeadE[getEmojiPosHeadE(0xE432)];
		ret[getEmojiPosHead1F(0x1F6A8)] = emojisHeadE[getEmojiPosHeadE(0xE432)];
		ret[getEmojiPosHead1F(0x1F3A2)] = emojisHeadE[getEmojiPosHeadE(0xE433)];
		ret[getEmojiPosHead1F(0x1F687)] = emojisHeadE[getEmojiPosHeadE(0xE434)];
		ret[getEmojiPosHead1F(0x1F684)] = emojisHeadE[getEmojiPosHeadE(0xE435)];
		ret[getEmojiPosHead1F(0x1F38D)] = emojisHeadE[getEmojiPosHeadE(0xE436)];
		ret[getEmojiPosHead1F(0x1F49D)] = emojisHeadE[getEmojiPosHeadE(0xE437)];
		ret[getEmojiPosHead1F(0x1F38E)] = emojisHeadE[getEmojiPosHeadE(0xE438)];
		ret[getEmojiPosHead1F(0x1F393)] = emojisHeadE[getEmojiPosHeadE(0xE439)];
		ret[getEmojiPosHead1F(0x1F392)] = emojisHeadE[getEmojiPosHeadE(0xE43A)];
		ret[getEmojiPosHead1F(0x1F38F)] = emojisHeadE[getEmojiPosHeadE(0xE43B)];
		ret[getEmojiPosHead1F(0x1F302)] = emojisHeadE[getEmojiPosHeadE(0xE43C)];
		ret[getEmojiPosHead1F(0x1F492)] = emojisHeadE[getEmojiPosHeadE(0xE43D)];
		ret[getEmojiPosHead1F(0x1F30A)] = emojisHeadE[getEmojiPosHeadE(0xE43E)];
		ret[getEmojiPosHead1F(0x1F367)] = emojisHeadE[getEmojiPosHeadE(0xE43F)];
		ret[getEmojiPosHead1F(0x1F387)] = emojisHeadE[getEmojiPosHeadE(0xE440)];
		ret[getEmojiPosHead1F(0x1F41A)] = emojisHeadE[getEmojiPosHeadE(0xE441)];
		ret[getEmojiPosHead1F(0x1F390)] = emojisHeadE[getEmojiPosHeadE(0xE442)];
		ret[getEmojiPosHead1F(0x1F300)] = emojisHeadE[getEmojiPosHeadE(0xE443)];
		ret[getEmojiPosHead1F(0x1F33E)] = emojisHeadE[getEmojiPosHeadE(0xE444)];
		ret[getEmojiPosHead1F(0x1F383)] = emojisHeadE[getEmojiPosHeadE(0xE445)];
		ret[getEmojiPosHead1F(0x1F391)] = emojisHeadE[getEmojiPosHeadE(0xE446)];
		ret[getEmojiPosHead1F(0x1F343)] = emojisHeadE[getEmojiPosHeadE(0xE447)];
		ret[getEmojiPosHead1F(0x1F385)] = emojisHeadE[getEmojiPosHeadE(0xE448)];
		ret[getEmojiPosHead1F(0x1F305)] = emojisHeadE[getEmojiPosHeadE(0xE449)];
		ret[getEmojiPosHead1F(0x1F307)] = emojisHeadE[getEmojiPosHeadE(0xE44A)];
		ret[getEmojiPosHead1F(0x1F303)] = emojisHeadE[getEmojiPosHeadE(0xE44B)];
		ret[getEmojiPosHead1F(0x1F309)] = emojisHeadE[getEmojiPosHeadE(0xE44B)];
		ret[getEmojiPosHead1F(0x1F30C)] = emojisHeadE[getEmojiPosHeadE(0xE44B)];
		ret[getEmojiPosHead1F(0x1F308)] = emojisHeadE[getEmojiPosHeadE(0xE44C)];
		// This line starts the sixth E block: 0xE501 sits at index 0x500 = 1280 and at cell (41,
		// 6), since 416 codes precede it.
		ret[getEmojiPosHead1F(0x1F3E9)] = emojisHeadE[getEmojiPosHeadE(0xE501)];
		ret[getEmojiPosHead1F(0x1F3A8)] = emojisHeadE[getEmojiPosHeadE(0xE502)];
		ret[getEmojiPosHead1F(0x1F3A9)] = emojisHeadE[getEmojiPosHeadE(0xE503)];
		ret[getEmojiPosHead1F(0x1F3AD)] = emojisHeadE[getEmojiPosHeadE(0xE503)];
		ret[getEmojiPosHead1F(0x1F3EC)] = emojisHeadE[getEmojiPosHeadE(0xE504)];
		ret[getEmojiPosHead1F(0x1F3EF)] = emojisHeadE[getEmojiPosHeadE(0xE505)];
		ret[getEmojiPosHead1F(0x1F3F0)] = emojisHeadE[getEmojiPosHeadE(0xE506)];
		ret[getEmojiPosHead1F(0x1F3A6)] = emojisHeadE[getEmojiPosHeadE(0xE507)];
		ret[getEmojiPosHead1F(0x1F3ED)] = emojisHeadE[getEmojiPosHeadE(0xE508)];
		ret[getEmojiPosHead1F(0x1F5FC)] = emojisHeadE[getEmojiPosHeadE(0xE509)];
		// The E codes jump from 0xE509 to 0xE515; 0xE50B to 0xE514 are used by
		// buildEmojisAboutBanner instead.
		ret[getEmojiPosHead1F(0x1F471)] = emojisHeadE[getEmojiPosHeadE(0xE515)];
		ret[getEmojiPosHead1F(0x1F472)] = emojisHeadE[getEmojiPosHeadE(0xE516)];
		ret[getEmojiPosHead1F(0x1F473)] = emojisHeadE[getEmojiPosHeadE(0xE517)];
		ret[getEmojiPosHead1F(0x1F474)] = emojisHeadE[getEmojiPosHeadE(0xE518)];
		ret[getEmojiPosHead1F(0x1F475)] = emojisHeadE[getEmojiPosHeadE(0xE519)];
		ret[getEmojiPosHead1F(0x1F476)] = emojisHeadE[getEmojiPosHeadE(0xE51A)];
		ret[getEmojiPosHead1F(0x1F477)] = emojisHeadE[getEmojiPosHeadE(0xE51B)];
		ret[getEmojiPosHead1F(0x1F478)] = emojisHeadE[getEmojiPosHeadE(0xE51C)];
		ret[getEmojiPosHead1F(0x1F5FD)] = emojisHeadE[getEmojiPosHeadE(0xE51D)];
		ret[getEmojiPosHead1F(0x1F482)] = emojisHeadE[getEmojiPosHeadE(0xE51E)];
		ret[getEmojiPosHead1F(0x1F483)] = emojisHeadE[getEmojiPosHeadE(0xE51F)];
		ret[getEmojiPosHead1F(0x1F42C)] = emojisHeadE[getEmojiPosHeadE(0xE520)];
		ret[getEmojiPosHead1F(0x1F426)] = emojisHeadE[getEmojiPosHeadE(0xE521)];
		ret[getEmojiPosHead1F(0x1F420)] = emojisHeadE[getEmojiPosHeadE(0xE522)];
		ret[getEmojiPosHead1F(0x1F424)] = emojisHeadE[getEmojiPosHeadE(0xE523)];
		ret[getEmojiPosHead1F(0x1F425)] = emojisHeadE[getEmojiPosHeadE(0xE523)];
		ret[getEmojiPosHead1F(0x1F423)] = emojisHeadE[getEmojiPosHeadE(0xE523)];
		ret[getEmojiPosHead1F(0x1F439)] = emojisHeadE[getEmojiPosHeadE(0xE524)];
		ret[getEmojiPosHead1F(0x1F41B)] = emojisHeadE[getEmojiPosHeadE(0xE525)];
		ret[getEmojiPosHead1F(0x1F418)] = emojisHeadE[getEmojiPosHeadE(0xE526)];
		ret[getEmojiPosHead1F(0x1F428)] = emojisHeadE[getEmojiPosHeadE(0xE527)];
		ret[getEmojiPosHead1F(0x1F412)] = emojisHeadE[getEmojiPosHeadE(0xE528)];
		ret[getEmojiPosHead1F(0x1F411)] = emojisHeadE[getEmojiPosHeadE(0xE529)];
		ret[getEmojiPosHead1F(0x1F43A)] = emojisHeadE[getEmojiPosHeadE(0xE52A)];
		ret[getEmojiPosHead1F(0x1F42E)] = emojisHeadE[getEmojiPosHeadE(0xE52B)];
		ret[getEmojiPosHead1F(0x1F430)] = emojisHeadE[getEmojiPosHeadE(0xE52C)];
		ret[getEmojiPosHead1F(0x1F40D)] = emojisHeadE[getEmojiPosHeadE(0xE52D)];
		ret[getEmojiPosHead1F(0x1F414)] = emojisHeadE[getEmojiPosHeadE(0xE52E)];
		ret[getEmojiPosHead1F(0x1F417)] = emojisHeadE[getEmojiPosHeadE(0xE52F)];
		ret[getEmojiPosHead1F(0x1F42B)] = emojisHeadE[getEmojiPosHeadE(0xE530)];
		ret[getEmojiPosHead1F(0x1F438)] = emojisHeadE[getEmojiPosHeadE(0xE531)];
		// 0x1F170 maps to slot 0x170 - 4 = 364.
		ret[getEmojiPosHead1F(0x1F170)] = emojisHeadE[getEmojiPosHeadE(0xE532)];
		ret[getEmojiPosHead1F(0x1F171)] = emojisHeadE[getEmojiPosHeadE(0xE533)];
		ret[getEmojiPosHead1F(0x1F18E)] = emojisHeadE[getEmojiPosHeadE(0xE534)];
		ret[getEmojiPosHead1F(0x1F17E)] = emojisHeadE[getEmojiPosHeadE(0xE535)];
		// 0xE536 feeds this slot and the next. 0xE537 is not used here; buildEmojisHead2 uses it
		// for 0x2122.
		ret[getEmojiPosHead1F(0x1F43E)] = emojisHeadE[getEmojiPosHeadE(0xE536)];
		ret[getEmojiPosHead1F(0x1F463)] = emojisHeadE[getEmojiPosHeadE(0xE536)];
		return ret;
	}
	
	/**
	 * Follows the same copy-by-reference pattern as buildEmojisHead1F, with getEmojiPosHead2 as
	 * the slot formula. Unlisted codes inside the accepted range keep null slots.
	 */
	static IDrawableCreator[] buildEmojisHead2(IDrawableCreator[] emojisHeadE) {
		// The length 2901 equals 0xB55. The highest code isEmojiHead2 accepts, 0x2B55, maps to
		// 0xB55 - 2 = 2899, so every in-range code gets a valid slot.
		IDrawableCreator[] ret = new IDrawableCreator[2901];
		// 0x2744 maps to slot 0x744 - 2 = 1858. This line and the 24 after it, plus 0x2754 further
		// down, all take the 0xE336 creator, the same object that fills many 0x1F slots.
		ret[getEmojiPosHead2(0x2744)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x231A)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x231B)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x23F3)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2712)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2139)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2194)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2195)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x23EB)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x23EC)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2049)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x203C)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x27B0)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x267B)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2714)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2795)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2796)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2797)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x21A9)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x21AA)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2611)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2003)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		// 0x2002 is the lowest accepted code, giving slot 0; 0x2003 on the line above gives slot
		// 1.
		ret[getEmojiPosHead2(0x2002)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2005)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2705)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		// 0x260E maps to slot 0x60E - 2 = 1548 and shares the 0xE009 creator with 0x1F4DE in the
		// 0x1F table.
		ret[getEmojiPosHead2(0x260E)] = emojisHeadE[getEmojiPosHeadE(0xE009)];
		ret[getEmojiPosHead2(0x261D)] = emojisHeadE[getEmojiPosHeadE(0xE00F)];
		ret[getEmojiPosHead2(0x270A)] = emojisHeadE[getEmojiPosHeadE(0xE010)];
		ret[getEmojiPosHead2(0x270C)] = emojisHeadE[getEmojiPosHeadE(0xE011)];
		// 0xE012 also fills the 0x1F64B slot in buildEmojisHead1F, so both codes draw the same
		// cell.
		ret[getEmojiPosHead2(0x270B)] = emojisHeadE[getEmojiPosHeadE(0xE012)];
		ret[getEmojiPosHead2(0x26F3)] = emojisHeadE[getEmojiPosHeadE(0xE014)];
		ret[getEmojiPosHead2(0x26BE)] = emojisHeadE[getEmojiPosHeadE(0xE016)];
		ret[getEmojiPosHead2(0x26BD)] = emojisHeadE[getEmojiPosHeadE(0xE018)];
		ret[getEmojiPosHead2(0x26F5)] = emojisHeadE[getEmojiPosHeadE(0xE01C)];
		ret[getEmojiPosHead2(0x2708)] = emojisHeadE[getEmojiPosHeadE(0xE01D)];
		ret[getEmojiPosHead2(0x2753)] = emojisHeadE[getEmojiPosHeadE(0xE020)];
		ret[getEmojiPosHead2(0x2757)] = emojisHeadE[getEmojiPosHeadE(0xE021)];
		ret[getEmojiPosHead2(0x2764)] = emojisHeadE[getEmojiPosHeadE(0xE022)];
		ret[getEmojiPosHead2(0x23F0)] = emojisHeadE[getEmojiPosHeadE(0xE02D)];
		ret[getEmojiPosHead2(0x26EA)] = emojisHeadE[getEmojiPosHeadE(0xE037)];
		ret[getEmojiPosHead2(0x26FD)] = emojisHeadE[getEmojiPosHeadE(0xE03A)];
		ret[getEmojiPosHead2(0x2615)] = emojisHeadE[getEmojiPosHeadE(0xE045)];
		ret[getEmojiPosHead2(0x26C4)] = emojisHeadE[getEmojiPosHeadE(0xE048)];
		ret[getEmojiPosHead2(0x2601)] = emojisHeadE[getEmojiPosHeadE(0xE049)];
		ret[getEmojiPosHead2(0x2600)] = emojisHeadE[getEmojiPosHeadE(0xE04A)];
		ret[getEmojiPosHead2(0x26C5)] = emojisHeadE[getEmojiPosHeadE(0xE04A)];
		ret[getEmojiPosHead2(0x2614)] = emojisHeadE[getEmojiPosHeadE(0xE04B)];
		// 0xE103 also feeds four slots in the 0x1F table.
		ret[getEmojiPosHead2(0x2709)] = emojisHeadE[getEmojiPosHeadE(0xE103)];
		ret[getEmojiPosHead2(0x26F2)] = emojisHeadE[getEmojiPosHeadE(0xE121)];
		ret[getEmojiPosHead2(0x26FA)] = emojisHeadE[getEmojiPosHeadE(0xE122)];
		ret[getEmojiPosHead2(0x2668)] = emojisHeadE[getEmojiPosHeadE(0xE123)];
		ret[getEmojiPosHead2(0x26D4)] = emojisHeadE[getEmojiPosHeadE(0xE137)];
		ret[getEmojiPosHead2(0x26A1)] = emojisHeadE[getEmojiPosHeadE(0xE13D)];
		ret[getEmojiPosHead2(0x2693)] = emojisHeadE[getEmojiPosHeadE(0xE202)];
		ret[getEmojiPosHead2(0x2734)] = emojisHeadE[getEmojiPosHeadE(0xE205)];
		ret[getEmojiPosHead2(0x2733)] = emojisHeadE[getEmojiPosHeadE(0xE206)];
		ret[getEmojiPosHead2(0x267F)] = emojisHeadE[getEmojiPosHeadE(0xE20A)];
		ret[getEmojiPosHead2(0x2665)] = emojisHeadE[getEmojiPosHeadE(0xE20C)];
		ret[getEmojiPosHead2(0x2666)] = emojisHeadE[getEmojiPosHeadE(0xE20D)];
		ret[getEmojiPosHead2(0x2660)] = emojisHeadE[getEmojiPosHeadE(0xE20E)];
		ret[getEmojiPosHead2(0x2663)] = emojisHeadE[getEmojiPosHeadE(0xE20F)];
		ret[getEmojiPosHead2(0x27BF)] = emojisHeadE[getEmojiPosHeadE(0xE211)];
		ret[getEmojiPosHead2(0x26AA)] = emojisHeadE[getEmojiPosHeadE(0xE219)];
		ret[getEmojiPosHead2(0x26AB)] = emojisHeadE[getEmojiPosHeadE(0xE219)];
		// The next eight lines form two groups of four: this line and the next three share the
		// 0xE21A creator, and the four after them share 0xE21B. Both creators also appear in the
		// 0x1F table.
		ret[getEmojiPosHead2(0x2B1B)] = emojisHeadE[getEmojiPosHeadE(0xE21A)];
		ret[getEmojiPosHead2(0x25AA)] = emojisHeadE[getEmojiPosHeadE(0xE21A)];
		ret[getEmojiPosHead2(0x25FE)] = emojisHeadE[getEmojiPosHeadE(0xE21A)];
		ret[getEmojiPosHead2(0x25FC)] = emojisHeadE[getEmojiPosHeadE(0xE21A)];
		ret[getEmojiPosHead2(0x2B1C)] = emojisHeadE[getEmojiPosHeadE(0xE21B)];
		ret[getEmojiPosHead2(0x25AB)] = emojisHeadE[getEmojiPosHeadE(0xE21B)];
		ret[getEmojiPosHead2(0x25FD)] = emojisHeadE[getEmojiPosHeadE(0xE21B)];
		ret[getEmojiPosHead2(0x25FB)] = emojisHeadE[getEmojiPosHeadE(0xE21B)];
		ret[getEmojiPosHead2(0x2B06)] = emojisHeadE[getEmojiPosHeadE(0xE232)];
		ret[getEmojiPosHead2(0x2B07)] = emojisHeadE[getEmojiPosHeadE(0xE233)];
		ret[getEmojiPosHead2(0x27A1)] = emojisHeadE[getEmojiPosHeadE(0xE234)];
		// 0xE235 also fills the 0x1F519 slot.
		ret[getEmojiPosHead2(0x2B05)] = emojisHeadE[getEmojiPosHeadE(0xE235)];
		ret[getEmojiPosHead2(0x2197)] = emojisHeadE[getEmojiPosHeadE(0xE236)];
		ret[getEmojiPosHead2(0x2934)] = emojisHeadE[getEmojiPosHeadE(0xE236)];
		ret[getEmojiPosHead2(0x2196)] = emojisHeadE[getEmojiPosHeadE(0xE237)];
		ret[getEmojiPosHead2(0x2198)] = emojisHeadE[getEmojiPosHeadE(0xE238)];
		ret[getEmojiPosHead2(0x2935)] = emojisHeadE[getEmojiPosHeadE(0xE238)];
		ret[getEmojiPosHead2(0x2199)] = emojisHeadE[getEmojiPosHeadE(0xE239)];
		ret[getEmojiPosHead2(0x25B6)] = emojisHeadE[getEmojiPosHeadE(0xE23A)];
		ret[getEmojiPosHead2(0x25C0)] = emojisHeadE[getEmojiPosHeadE(0xE23B)];
		ret[getEmojiPosHead2(0x23E9)] = emojisHeadE[getEmojiPosHeadE(0xE23C)];
		ret[getEmojiPosHead2(0x23EA)] = emojisHeadE[getEmojiPosHeadE(0xE23D)];
		ret[getEmojiPosHead2(0x2648)] = emojisHeadE[getEmojiPosHeadE(0xE23F)];
		ret[getEmojiPosHead2(0x2649)] = emojisHeadE[getEmojiPosHeadE(0xE240)];
		ret[getEmojiPosHead2(0x264A)] = emojisHeadE[getEmojiPosHeadE(0xE241)];
		ret[getEmojiPosHead2(0x264B)] = emojisHeadE[getEmojiPosHeadE(0xE242)];
		ret[getEmojiPosHead2(0x264C)] = emojisHeadE[getEmojiPosHeadE(0xE243)];
		ret[getEmojiPosHead2(0x264D)] = emojisHeadE[getEmojiPosHeadE(0xE244)];
		ret[getEmojiPosHead2(0x264E)] = emojisHeadE[getEmojiPosHeadE(0xE245)];
		ret[getEmojiPosHead2(0x264F)] = emojisHeadE[getEmojiPosHeadE(0xE246)];
		ret[getEmojiPosHead2(0x2650)] = emojisHeadE[getEmojiPosHeadE(0xE247)];
		ret[getEmojiPosHead2(0x2651)] = emojisHeadE[getEmojiPosHeadE(0xE248)];
		ret[getEmojiPosHead2(0x2652)] = emojisHeadE[getEmojiPosHeadE(0xE249)];
		ret[getEmojiPosHead2(0x2653)] = emojisHeadE[getEmojiPosHeadE(0xE24A)];
		ret[getEmojiPosHead2(0x26CE)] = emojisHeadE[getEmojiPosHeadE(0xE24B)];
		ret[getEmojiPosHead2(0x26A0)] = emojisHeadE[getEmojiPosHeadE(0xE252)];
		ret[getEmojiPosHead2(0x270F)] = emojisHeadE[getEmojiPosHeadE(0xE301)];
		ret[getEmojiPosHead2(0x2702)] = emojisHeadE[getEmojiPosHeadE(0xE313)];
		ret[getEmojiPosHead2(0x2728)] = emojisHeadE[getEmojiPosHeadE(0xE32E)];
		ret[getEmojiPosHead2(0x2747)] = emojisHeadE[getEmojiPosHeadE(0xE32E)];
		ret[getEmojiPosHead2(0x2B50)] = emojisHeadE[getEmojiPosHeadE(0xE32F)];
		// 0x2B55 is the highest code isEmojiHead2 accepts and maps to slot 2899, the last index
		// this array needs.
		ret[getEmojiPosHead2(0x2B55)] = emojisHeadE[getEmojiPosHeadE(0xE332)];
		ret[getEmojiPosHead2(0x274C)] = emojisHeadE[getEmojiPosHeadE(0xE333)];
		ret[getEmojiPosHead2(0x274E)] = emojisHeadE[getEmojiPosHeadE(0xE333)];
		ret[getEmojiPosHead2(0x2716)] = emojisHeadE[getEmojiPosHeadE(0xE333)];
		ret[getEmojiPosHead2(0x2754)] = emojisHeadE[getEmojiPosHeadE(0xE336)];
		ret[getEmojiPosHead2(0x2755)] = emojisHeadE[getEmojiPosHeadE(0xE337)];
		ret[getEmojiPosHead2(0x263A)] = emojisHeadE[getEmojiPosHeadE(0xE414)];
		// 0xE434 also fills the 0x1F687 slot.
		ret[getEmojiPosHead2(0x24C2)] = emojisHeadE[getEmojiPosHeadE(0xE434)];
		// 0x2122 maps to slot 0x122 - 2 = 288. 0xE537 is the last code buildEmojisHeadE assigns,
		// so this slot draws sheet cell (47, 0).
		ret[getEmojiPosHead2(0x2122)] = emojisHeadE[getEmojiPosHeadE(0xE537)];
		return ret;
	}
	
	/**
	 * The array's order is the whole mapping: getEmojiPosHeadOther returns 0 to 5 for its six
	 * codes, and those values index this array. For example, 0xA9 gives 0, which selects the
	 * 0xE24E creator. Reordering either side alone would pair codes with the wrong sprite.
	 */
	static IDrawableCreator[] buildEmojisHeadOther(IDrawableCreator[] emojisHeadE) {
		IDrawableCreator[] ret = new IDrawableCreator[] {
			emojisHeadE[getEmojiPosHeadE(0xE24E)], emojisHeadE[getEmojiPosHeadE(0xE24F)],
			emojisHeadE[getEmojiPosHeadE(0xE336)], emojisHeadE[getEmojiPosHeadE(0xE12C)],
			emojisHeadE[getEmojiPosHeadE(0xE30D)], emojisHeadE[getEmojiPosHeadE(0xE315)]
		};
		return ret;
	}
	
	/**
	 * Index n holds the sprite for the pair that getEmojiAboutBanner maps to n. For example, the
	 * pair (0x1F1E8, 0x1F1F3) gives 0, which selects 0xE513. Because the E codes here are not in
	 * ascending order, this list, not code order, links each pair to its cell.
	 */
	static IDrawableCreator[] buildEmojisAboutBanner(IDrawableCreator[] emojisHeadE) {
		IDrawableCreator[] ret = new IDrawableCreator[] {
			emojisHeadE[getEmojiPosHeadE(0xE513)], emojisHeadE[getEmojiPosHeadE(0xE50E)],
			emojisHeadE[getEmojiPosHeadE(0xE511)], emojisHeadE[getEmojiPosHeadE(0xE50D)],
			emojisHeadE[getEmojiPosHeadE(0xE510)], emojisHeadE[getEmojiPosHeadE(0xE50F)],
			emojisHeadE[getEmojiPosHeadE(0xE50B)], emojisHeadE[getEmojiPosHeadE(0xE514)],
			emojisHeadE[getEmojiPosHeadE(0xE512)], emojisHeadE[getEmojiPosHeadE(0xE50C)]
		};
		return ret;
	}

	/**
	 * Index n holds the sprite for the value getEmojiAboutNumber returns. Index 0 is for '#'
	 * (0x23), 1 to 9 are for '1' to '9', and 10 is for '0'. For example, '5' (0x35) gives 5, which
	 * selects 0xE220.
	 */
	static IDrawableCreator[] buildEmojisAboutNumber(IDrawableCreator[] emojisHeadE) {
		IDrawableCreator[] ret = new IDrawableCreator[] {
			emojisHeadE[getEmojiPosHeadE(0xE210)], emojisHeadE[getEmojiPosHeadE(0xE21C)],
			emojisHeadE[getEmojiPosHeadE(0xE21D)], emojisHeadE[getEmojiPosHeadE(0xE21E)],
			emojisHeadE[getEmojiPosHeadE(0xE21F)], emojisHeadE[getEmojiPosHeadE(0xE220)],
			emojisHeadE[getEmojiPosHeadE(0xE221)], emojisHeadE[getEmojiPosHeadE(0xE222)],
			emojisHeadE[getEmojiPosHeadE(0xE223)], emojisHeadE[getEmojiPosHeadE(0xE224)],
			emojisHeadE[getEmojiPosHeadE(0xE225)]
		};
		return ret;
	}
	
	/**
	 * Gives the index into the buildEmojisHeadE array, not the sheet cell number. Codes outside
	 * the six blocks return -1, which callers must test before indexing.
	 */
	public static int getEmojiPosHeadE(int emojiCode) {
		int ret = -1;
		if (isEmojiHeadE(emojiCode)) {
			// For example, 0xE12D gives 0x12D - 1 = 300. Subtracting 1 makes each block's 0x?01
			// code start at a multiple of 256.
			ret = (emojiCode & EMOJI_MASK_HEAD_E) - 1;
		}
		return ret;
	}
	
	/**
	 * Unlike the other position methods, this one does not check the range. The code must lie in
	 * 0x1F004 to 0x1F6C0; otherwise the result can be negative (0x1F000 gives -4) or past the
	 * table (0x1F7FF gives 2043). isEmojiHead1F is private, so outside callers can confirm the
	 * range only through getEmojiCodeCount returning 2.
	 */
	public static int getEmojiPosHead1F(int emojiCode) {
		return (emojiCode & EMOJI_MASK_HEAD_1F) - 4;
	}
	
	/**
	 * Returns -1 outside 0x2002 to 0x2B55, but an in-range result can still point to a null slot.
	 * For example, 0x20E3 gives 0x0E3 - 2 = 225, a slot buildEmojisHead2 never fills; that code is
	 * handled through isNumber instead.
	 */
	public static int getEmojiPosHead2(int emojiCode) {
		int ret = -1;
		if (isEmojiHead2(emojiCode)) {
			ret = (emojiCode & EMOJI_MASK_HEAD_2) - 2;
		}
		return ret;
	}
	
	/**
	 * The case labels are the decimal forms of the six single codes isEmojiHeadOther lists first
	 * (169 = 0xA9, 174 = 0xAE, 12336 = 0x3030, 12349 = 0x303D, 12951 = 0x3297, 12953 = 0x3299).
	 * The result indexes the buildEmojisHeadOther array.
	 */
	public static int getEmojiPosHeadOther(int emojiCode) {
		int ret = -1;
		switch (emojiCode) {
			case 169:
				ret = 0;
				break;
			case 174:
				ret = 1;
				break;
			case 12336:
				ret = 2;
				break;
			case 12349:
				ret = 3;
				break;
			case 12951:
				ret = 4;
				break;
			case 12953:
				ret = 5;
				break;
			// Every other code gives -1, including the E-block and 0x2 codes that isEmojiHeadOther
			// also accepts; those have their own tables.
			default:
				break;
		}
		return ret;
	}
	
	/**
	 * emojiCode is the first code point of a pair and code is the one after it, read in the same
	 * way as isBanner. The ten accepted pairs are the same ten that isBanner tests, so a true
	 * isBanner means this returns 0 to 9. Swapping the two arguments gives -1.
	 */
	public static int getEmojiAboutBanner(int emojiCode, int code) {
		int ret = -1;
		if (emojiCode == 0x1F1E8 && code == 0x1F1F3) {
			ret = 0;
		} else if (emojiCode == 0x1F1E9 && code == 0x1F1EA) {
			ret = 1;
		} else if (emojiCode == 0x1F1EA && code == 0x1F1F8) {
			ret = 2;
		} else if (emojiCode == 0x1F1EB && code == 0x1F1F7) {
			ret = 3;
		} else if (emojiCode == 0x1F1EC && code == 0x1F1E7) {
			ret = 4;
		} else if (emojiCode == 0x1F1EE && code == 0x1F1F9) {
			ret = 5;
		} else if (emojiCode == 0x1F1EF && code == 0x1F1F5) {
			ret = 6;
		} else if (emojiCode == 0x1F1F0 && code == 0x1F1F7) {
			ret = 7;
		} else if (emojiCode == 0x1F1F7 && code == 0x1F1FA) {
			ret = 8;
		} else if (emojiCode == 0x1F1FA && code == 0x1F1F8) {
			ret = 9;
		}
		return ret;
	}
	
	/**
	 * emojiCode must be 0x20E3, and code is the char before it, as isNumber reads it. '#' takes 0
	 * and '1' to '9' take 1 to 9, so '0' gets 10 instead of 0. The accepted characters match
	 * isNumber's list exactly.
	 */
	public static int getEmojiAboutNumber(int emojiCode, int code) {
		int ret = -1;
		// Any other first argument returns -1 at once, whatever code is.
		if (emojiCode == 0x20E3) {
			if (code == 0x23) {
				ret = 0;
			} else if (code == 0x31) {
				ret = 1;
			} else if (code == 0x32) {
				ret = 2;
			} else if (code == 0x33) {
				ret = 3;
			} else if (code == 0x34) {
				ret = 4;
			} else if (code == 0x35) {
				ret = 5;
			} else if (code == 0x36) {
				ret = 6;
			} else if (code == 0x37) {
				ret = 7;
			} else if (code == 0x38) {
				ret = 8;
			} else if (code == 0x39) {
				ret = 9;
			} else if (code == 0x30) {
				ret = 10;
			}
		}
		return ret;
	}
	
	/**
	 * Returns 2 for the 0x1F004 to 0x1F6C0 range, which matches the two UTF-16 chars a Java string
	 * uses for any code point above 0xFFFF. Returns 1 for the E blocks, the 0x2 range and the six
	 * single codes, all of which fit in one char, and -1 for anything else. The ranges do not
	 * overlap, so the order of the tests does not change the result.
	 */
	public static int getEmojiCodeCount(int emojiCode) {
		int count = -1;
		if (isEmojiHead1F((emojiCode))) {
			// 0x1F1E8 and the other pair codes that isBanner tests fall in this range, so they
			// count as 2 as well.
			count = 2;
		} else if (isEmojiHeadOther(emojiCode)) {
			// 0x20E3 lies inside the 0x2002 to 0x2B55 range, so it counts as 1 here even though
			// buildEmojisHead2 has no sprite for it.
			count = 1;
		}
		return count;
	}

	/**
	 * Checks whether emojiCode, found at char offset position, is followed by the second code
	 * point of one of ten pairs. The caller supplies emojiCode; this method does not read it from
	 * span. span must be non-null, since span.length() is called on it directly.
	 */
	public static boolean isBanner(int emojiCode, int position, MsnLinkSpannable span) {
		boolean ret = false;
		// The first code point takes two chars, so its partner starts at position + 2, and at
		// least one char must exist there. For example, a span of length 4 with position 0 passes
		// (4 > 2), while position 2 fails (4 > 4 is false) and returns false.
		if (span.length() > position + 2) {
			int code = span.codePointAt(position + 2);
			// The pairs must stay in step with getEmojiAboutBanner and with the order of
			// buildEmojisAboutBanner; adding one here without adding it there gives a true result
			// with an index of -1.
			if ((emojiCode == 0x1F1E8 && code == 0x1F1F3)
					|| (emojiCode == 0x1F1E9 && code == 0x1F1EA)
					|| (emojiCode == 0x1F1EA && code == 0x1F1F8) 
					|| (emojiCode == 0x1F1EB && code == 0x1F1F7) 
					|| (emojiCode == 0x1F1EC && code == 0x1F1E7)
					|| (emojiCode == 0x1F1EE && code == 0x1F1F9) 
					|| (emojiCode == 0x1F1EF && code == 0x1F1F5) 
					|| (emojiCode == 0x1F1F0 && code == 0x1F1F7) 
					|| (emojiCode == 0x1F1F7 && code == 0x1F1FA) 
					|| (emojiCode == 0x1F1FA && code == 0x1F1F8)) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Looks backward rather than forward: the 0x20E3 code follows its base char, so the '#' or
	 * digit sits one char earlier. Those base chars occupy one char each, so position - 1 is where
	 * they start.
	 */
	public static boolean isNumber(int emojiCode, int position, MsnLinkSpannable span) {
		boolean ret = false;
		// At position 0 there is no preceding char, so the result is false and span is not read.
		// The method does not compare position with span.length(), so position must already be
		// inside span.
		if (emojiCode == 0x20E3 && position - 1 >= 0) {
			int code = span.codePointAt(position - 1);
			// These are '#' and '0' to '9', the same eleven values getEmojiAboutNumber accepts.
			if (code == 0x23 || code == 0x31
					|| code == 0x32 || code == 0x33
					|| code == 0x34 || code == 0x35
					|| code == 0x36 || code == 0x37
					|| code == 0x38 || code == 0x39 || code == 0x30) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Accepts the six single codes and every code in the E blocks and the 0x2 range. It serves
	 * only getEmojiCodeCount; only the six single codes have entries in the buildEmojisHeadOther
	 * table.
	 */
	private static boolean isEmojiHeadOther(int emojiCode) {
		return emojiCode == 0xA9 || emojiCode == 0xAE
				|| emojiCode == 0x3030 || emojiCode == 0x303D
				|| emojiCode == 0x3297 || emojiCode == 0x3299
				|| isEmojiHeadE(emojiCode)
				|| isEmojiHead2(emojiCode);
	}
	
	/**
	 * Block sizes are 90, 90, 83, 77, 76 and 55 codes, 471 in all, which is the number of sheet
	 * cells buildEmojisHeadE assigns. Changing any upper bound shifts the cells of every later
	 * code, and raising the last one past 0xE537 would need a larger array than 1335.
	 */
	private static boolean isEmojiHeadE(int emojiCode) {
		return (emojiCode >= 0xE001 && emojiCode <= 0xE05A)
				|| (emojiCode >= 0xE101 && emojiCode <= 0xE15A)
				|| (emojiCode >= 0xE201 && emojiCode <= 0xE253)
				|| (emojiCode >= 0xE301 && emojiCode <= 0xE34D)
				|| (emojiCode >= 0xE401 && emojiCode <= 0xE44C)
				|| (emojiCode >= 0xE501 && emojiCode <= 0xE537);
	}

	/**
	 * The bounds set the table size: 0x1F6C0 gives the highest index, 1724, which fits in the 1728
	 * slots buildEmojisHead1F allocates. Widening this range needs a matching change there.
	 */
	private static boolean isEmojiHead1F(int emojiCode) {
		return emojiCode >= 0x1F004 && emojiCode <= 0x1F6C0;
	}

	/**
	 * The bounds 0x2002 and 0x2B55 give indices 0 and 2899, which fit in the 2901 slots
	 * buildEmojisHead2 allocates; this range also contains 0x20E3.
	 */
	private static boolean isEmojiHead2(int emojiCode) {
		return emojiCode >= 0x2002 && emojiCode <= 0x2B55;
	}
}
