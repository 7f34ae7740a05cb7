package com.zalvozo.ent7cbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.zalvozo.ent7cbox.activity.HomeActivity;
import com.zalvozo.ent7cbox.entity.MailBean;
import com.zalvozo.ent7cbox.view.FragmentParent;

/** The mail tab, reading, the editor and sending files by mail (J23-J27). */
public class MailTest extends AppTest {

	@Test
	public void mailTabShowsReceivedAndSentLists() {
		AppHost.login("alice@example.com", "alice123");
		FragmentParent parent = openMailTab();
		assertEquals(List.of("Q3 report", "Welcome"), titles(parent.reclistfragment.listlib));
		assertEquals(List.of("Product photo", "Team lunch"), titles(parent.sendlistfragment.listlib));
	}

	private static FragmentParent openMailTab() {
		AppHost.click(R.id.filesend);
		AppHost.settle(500);
		return HomeActivity.fragmentparent;
	}

	private static List<String> titles(List<MailBean> mails) {
		List<String> out = new ArrayList<>();
		for (MailBean m : mails) {
			out.add(m.getEtitle());
		}
		return out;
	}
}
