/*
 * Tests of the notifications service through the whole Spring context, calling the endpoints over
 * MockMvc with HTTP Basic as the users configured in application.properties.
 */
package notifications;

import static org.hamcrest.Matchers.contains;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.jayway.jsonpath.JsonPath;

import java.time.Instant;

import notifications.repository.NotificationRepository;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

@SpringBootTest
@AutoConfigureMockMvc
class NotificationsTest
{

	/**
	 * Basic credentials of one admin and of the target app named shop; the tests rely on both
	 * users existing in the test configuration.
	 */
	private static final RequestPostProcessor ADMIN = httpBasic("admin", "admin-secret");
	private static final RequestPostProcessor SHOP = httpBasic("shop", "shop-secret");

	@Autowired
	private MockMvc mvc;

	@Autowired
	private NotificationRepository repository;

	/**
	 * Clearing all rows before each test limits list order and feed contents to what that test
	 * created.
	 */
	@BeforeEach
	void empty()
	{
		repository.deleteAll();
	}

	/**
	 * Times are offsets in seconds from now, so negative values lie in the past: -60 and 60 give a
	 * window that opened a minute ago and closes a minute from now.
	 */
	private static String body(long startSeconds, long endSeconds, String text, String app)
	{
		Instant now = Instant.now();
		return """
			{"startAt":"%s","endsAt":"%s","htmlText":"%s","targetApp":"%s","notificationType":"WARNING"}"""
			.formatted(now.plusSeconds(startSeconds), now.plusSeconds(endSeconds), text, app);
	}

	/**
	 * Each management request sent through this helper carries the admin credentials and a JSON
	 * body.
	 */
	private static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder request, String body)
	{
		return request.with(ADMIN).contentType(MediaType.APPLICATION_JSON).content(body);
	}

	private long create(long startSeconds, long endSeconds, String text, String app) throws Exception
	{
		String response = mvc.perform(json(post("/api/notifications"), body(startSeconds, endSeconds, text, app)))
			.andExpect(status().isCreated()).andReturn().getResponse().getContentAsString();
		// JsonPath returns small numbers as Integer, so the id is read through Number before
		// widening to long.
		return ((Number) JsonPath.read(response, "$.id")).longValue();
	}

	@Test
	void createStampsCreatorAndCreatedAt() throws Exception
	{
		mvc.perform(json(post("/api/notifications"), body(-60, 60, "Hi", "shop"))).andExpect(status().isCreated())
			.andExpect(jsonPath("$.creator").value("admin")).andExpect(jsonPath("$.createdAt").isNotEmpty())
			.andExpect(jsonPath("$.htmlText").value("Hi")).andExpect(jsonPath("$.notificationType").value("WARNING"));
	}

	@Test
	void listsNewestStartFirstAndReadsOne() throws Exception
	{
		// These two start 600 and 60 seconds ago, so a newest-start-first list puts newer before
		// older. The ids are cast to int to match the Integer values JsonPath yields.
		long older = create(-600, 60, "older", "shop");
		long newer = create(-60, 60, "newer", "portal");
		mvc.perform(get("/api/notifications").with(ADMIN)).andExpect(status().isOk())
			.andExpect(jsonPath("$[*].id").value(contains((int) newer, (int) older)));
		mvc.perform(get("/api/notifications/" + older).with(ADMIN)).andExpect(status().isOk())
			.andExpect(jsonPath("$.htmlText").value("older"));
	}

	@Test
	void replaceKeepsCreatedAtAndCreator() throws Exception
	{
		long id = create(-60, 60, "before", "shop");
		// createdAt is captured before the replace, so the test can show that the PUT, which sends
		// new text, window and app, leaves it and the creator untouched.
		String createdAt = JsonPath.read(mvc.perform(get("/api/notifications/" + id).with(ADMIN)).andReturn()
			.getResponse().getContentAsString(), "$.createdAt");
		mvc.perform(json(put("/api/notifications/" + id), body(-30, 30, "after", "portal"))).andExpect(status().isOk())
			.andExpect(jsonPath("$.htmlText").value("after")).andExpect(jsonPath("$.targetApp").value("portal"))
			.andExpect(jsonPath("$.createdAt").value(createdAt)).andExpect(jsonPath("$.creator").value("admin"));
	}

	@Test
	void deleteThenNotFound() throws Exception
	{
		long id = create(-60, 60, "gone", "shop");
		mvc.perform(delete("/api/notifications/" + id).with(ADMIN)).andExpect(status().isNoContent());
		// Once deleted, the id must answer 404 rather than an empty body.
		mvc.perform(get("/api/notifications/" + id).with(ADMIN)).andExpect(status().isNotFound());
	}

	@Test
	void feedGivesTheAppsActiveNotificationsAsHtmlOrMarkdown() throws Exception
	{
		// Of these five rows only the first two match the shop feed: one belongs to portal, one
		// starts a minute from now and one ended a minute ago.
		long older = create(-600, 600, "**old**", "shop");
		long newer = create(-60, 600, "*new*", "shop");
		create(-60, 600, "other app", "portal");
		create(60, 600, "not started", "shop");
		create(-600, -60, "ended", "shop");
		// Without a format parameter the feed returns HTML rendered from the Markdown, including
		// commonmark's trailing newline.
		mvc.perform(get("/api/external/notifications").with(SHOP)).andExpect(status().isOk())
			.andExpect(jsonPath("$[*].id").value(contains((int) newer, (int) older)))
			.andExpect(jsonPath("$[1].text").value("<p><strong>old</strong></p>\n"))
			.andExpect(jsonPath("$[1].format").value("html"));
		// With format=markdown the stored text comes back unrendered.
		mvc.perform(get("/api/external/notifications").param("format", "markdown").with(SHOP))
			.andExpect(jsonPath("$[1].text").value("**old**"));
	}

	@Test
	void badBodiesAreRejectedWithTheirReason() throws Exception
	{
		Instant start = Instant.now();
		// Equal start and end are refused, so endsAt must be strictly later than startAt.
		mvc.perform(json(post("/api/notifications"), """
			{"startAt":"%s","endsAt":"%s","htmlText":"x","targetApp":"shop","notificationType":"INFO"}"""
			.formatted(start, start))).andExpect(status().isBadRequest())
			.andExpect(status().reason("endsAt must be after startAt"));
		mvc.perform(json(post("/api/notifications"), body(-60, 60, "x", "nobody"))).andExpect(status().isBadRequest())
			.andExpect(status().reason("Unknown targetApp"));
		mvc.perform(json(post("/api/notifications"), body(-60, 60, " ", "shop"))).andExpect(status().isBadRequest());
		// A bad window on an id that does not exist still yields 400, so the body is checked
		// before the lookup.
		mvc.perform(json(put("/api/notifications/999"), body(60, -60, "x", "shop"))).andExpect(status().isBadRequest());
		// An unsupported format value is a client error rather than a fallback to HTML.
		mvc.perform(get("/api/external/notifications").param("format", "pdf").with(SHOP))
			.andExpect(status().isBadRequest());
	}

	@Test
	void missingIdIsNotFound() throws Exception
	{
		mvc.perform(get("/api/notifications/999").with(ADMIN)).andExpect(status().isNotFound())
			.andExpect(status().reason("Notification not found"));
		// Replace and delete report 404 for an unknown id, just as the read does.
		mvc.perform(json(put("/api/notifications/999"), body(-60, 60, "x", "shop"))).andExpect(status().isNotFound());
		mvc.perform(delete("/api/notifications/999").with(ADMIN)).andExpect(status().isNotFound());
	}

	@Test
	void eachRoleIsKeptToItsOwnApi() throws Exception
	{
		// Both callers authenticate successfully but lack the other API's role, so Spring Security
		// answers 403 instead of 401.
		mvc.perform(get("/api/notifications").with(SHOP)).andExpect(status().isForbidden());
		mvc.perform(get("/api/external/notifications").with(ADMIN)).andExpect(status().isForbidden());
	}

}
