/*
 * Parses an account from JSON and checks how its coded fields read. For visit flags "100101" reads
 * true and "100102" false, and gender codes 100201 and 100202 read as 男 and 女. The argument-less
 * setters flip each flag, and the nested babyDTO stays JSON text that is parsed into its own bean.
 */
package com.sellaRel.www.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellaRel.www.util.JsonTools;

import org.junit.Test;

public class AccountTest {

	@Test
	public void codesReadAsFlagsToggleAndTheNestedBabyStaysText() {
		Account a = JsonTools.toSingleBean("{\"groupVisit\":\"100101\",\"contactsVisit\":\"100102\",\"gender\":\"100201\","
				+ "\"babyDTO\":{\"id\":\"9\",\"name\":\"小米\",\"gender\":\"100202\"}}", Account.class);
		assertTrue(a.getGroupVisit());
		assertFalse(a.getContactsVisit());
		// A flag missing from the JSON reads false, so its setter turns it true.
		assertFalse(a.getStoryRecommend());
		assertEquals("男", a.getGender());

		a.setGroupVisit();
		a.setContactsVisit();
		a.setStoryRecommend();
		assertFalse(a.getGroupVisit());
		assertTrue(a.getContactsVisit());
		assertTrue(a.getStoryRecommend());

		BabyDto baby = JsonTools.toSingleBean(a.getBabyDTO(), BabyDto.class);
		assertEquals("小米", baby.getName());
		assertEquals("女", baby.getGender());
	}
}
