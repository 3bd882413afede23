package com.example.mkasa3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends MKasaTestBase {
	@Test
	public void startOpensFirstTable() {
		assertEquals(4, kasa.restaurace.getTabWidget().getTabCount());
		assertEquals(2, pocet());
		assertEquals("240.0 Kč", text(ucet, R.id.tvCelkem1));
		assertEquals("240.0 Kč", text(kasa.actKody, R.id.tvCelkem4));
	}
}
