// Stand-in for the call-ads SDK's ad server: its SOAP service (one endpoint, dispatched on the
// body's request element) and its tracking upload, keeping subscribers, profiles, push tokens and
// uploads in the server's state. The catalogue (demographics, states, cities, interests, ads) is
// this server's own data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CallatorEndpoints {
    /** subscriber id by device (UUID4) or by "msisdn:" + MSISDN. */
    public final Map<String, String> subscribers = new ConcurrentHashMap<>();
    /** profile by subscriber id: status, attributes (attribute id to value id), interests, state, city, postCode. */
    public final Map<String, Map<String, Object>> profiles = new ConcurrentHashMap<>();
    public final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    public final Map<String, String> statuses = new ConcurrentHashMap<>();
    /** Client ids (type to value) the host sent in the header of each subscriber's registration. */
    public final Map<String, Map<String, String>> clientIds = new ConcurrentHashMap<>();
    /** Each request element name received, in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** MSISDNs whose registration the server answers with the suspension code ER1019F. */
    public final List<String> suspended = new CopyOnWriteArrayList<>();
    /** Tracking uploads, as received. */
    public final List<String> tracking = new CopyOnWriteArrayList<>();
    private int nextSubscriber = 1000;

    static void install(StubServer s) {
        CallatorEndpoints e = new CallatorEndpoints();
        s.state.put("callator", e);
        s.handle("/callator/ws/subscriber", ex -> StubServer.send(ex, 200, e.soap(ex).getBytes(StandardCharsets.UTF_8), "text/xml"));
        s.handle("/callator/v2/events", ex -> {
            e.tracking.add(new String(StubServer.body(ex), StandardCharsets.UTF_8));
            StubServer.send(ex, 200, "{}");
        });
    }

    private static String text(Element root, String name) {
        NodeList l = root.getElementsByTagNameNS("*", name);
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }

    private static List<Element> all(Element root, String name) {
        List<Element> r = new ArrayList<>();
        NodeList l = root.getElementsByTagNameNS("*", name);
        for (int i = 0; i < l.getLength(); i++) r.add((Element) l.item(i));
        return r;
    }

    private String soap(HttpExchange ex) throws java.io.IOException {
        Element request;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(StubServer.body(ex)));
            Node n = doc.getElementsByTagNameNS("*", "Body").item(0).getFirstChild();
            while (!(n instanceof Element)) n = n.getNextSibling();
            request = (Element) n;
        } catch (Exception e) {
            throw new IllegalArgumentException("not a SOAP request: " + e);
        }
        String name = request.getLocalName();
        calls.add(name);
        synchronized (this) {
            return envelope(name.replace("Request", "Response"), answer(name, request));
        }
    }

    /** Returns {code, subscriberId, body}. */
    private String[] answer(String name, Element r) {
        String sub = text(r, "subscriberId");
        switch (name) {
            case "whitelabelRegisterRequest": {
                String msisdn = text(r, "msisdn");
                if (suspended.contains(msisdn)) return new String[] {"ER1019F", null, ""};
                String key = msisdn != null ? "msisdn:" + msisdn : text(r, "UUID4");
                String id = subscribers.computeIfAbsent(key, k -> "S" + (nextSubscriber++));
                profiles.computeIfAbsent(id, k -> newProfile());
                Map<String, String> ids = new LinkedHashMap<>();
                for (Element c : all(r, "clientId")) ids.put(c.getAttribute("type"), c.getTextContent().trim());
                clientIds.put(id, ids);
                return new String[] {"SC0000S", id, "<sch:value>" + id + "</sch:value>"};
            }
            case "whitelabelActivationV2Request": {
                String id = text(r, "activationCode");
                if (!profiles.containsKey(id)) return new String[] {"ER1001F", null, ""};
                statuses.put(id, "ACTIVATED");
                return new String[] {"SC0001S", id, "<subsch:subscriberId>" + id + "</subsch:subscriberId>"};
            }
            case "registerPushTokenRequest":
                if (!profiles.containsKey(sub)) return new String[] {"ER1001F", null, ""};
                pushTokens.put(sub, text(r, "pushToken"));
                return new String[] {"SC0000S", sub, ""};
            case "changeStatusRequest":
                if (!profiles.containsKey(sub)) return new String[] {"ER1001F", null, ""};
                statuses.put(sub, text(r, "newStatus"));
                return new String[] {"SC0000S", sub, ""};
            case "getAdsRequest": {
                if (!profiles.containsKey(sub) || "SUSPENDED".equals(statuses.get(sub))) return new String[] {"ER1001F", null, ""};
                StringBuilder b = new StringBuilder();
                b.append("<sch:ad adId=\"501\" campaignId=\"50\" timeout=\"8\">https://ads.callator.example/ad/501</sch:ad>");
                b.append("<sch:ad adId=\"502\" campaignId=\"51\">https://ads.callator.example/ad/502</sch:ad>");
                return new String[] {"SC0000S", sub, b.toString()};
            }
            case "getProfileRequest": {
                Map<String, Object> p = profiles.get(sub);
                if (p == null) return new String[] {"ER1001F", null, ""};
                StringBuilder b = new StringBuilder("<subsch:profileStatus>" + p.get("status") + "</subsch:profileStatus>");
                @SuppressWarnings("unchecked") Map<String, String> attrs = (Map<String, String>) p.get("attributes");
                for (Map.Entry<String, String> a : attrs.entrySet()) b.append("<subsch:attribute type=\"").append(a.getKey()).append("\">").append(a.getValue()).append("</subsch:attribute>");
                for (Object i : (List<?>) p.get("interests")) b.append("<subsch:interest>").append(i).append("</subsch:interest>");
                if (p.get("state") != null) b.append("<subsch:state>").append(p.get("state")).append("</subsch:state>");
                if (p.get("city") != null) b.append("<subsch:city>").append(p.get("city")).append("</subsch:city>");
                return new String[] {"SC0000S", sub, b.toString()};
            }
            case "getDemographicsRequest":
                return new String[] {"SC0000S", sub,
                        "<subsch:attribute id=\"1\" name=\"Age\" required=\"true\"><subsch:value id=\"11\">18-30</subsch:value><subsch:value id=\"12\">31-50</subsch:value><subsch:value id=\"13\">51+</subsch:value></subsch:attribute>"
                        + "<subsch:attribute id=\"2\" name=\"Gender\" required=\"false\"><subsch:value id=\"21\">Female</subsch:value><subsch:value id=\"22\">Male</subsch:value></subsch:attribute>"};
            case "getStatesRequest":
                return new String[] {"SC0000S", sub, "<subsch:state id=\"1\">Capital Region</subsch:state>"};
            case "getCitiesRequest":
                return new String[] {"SC0000S", sub, "1".equals(text(r, "state"))
                        ? "<subsch:city id=\"101\">Harbour</subsch:city><subsch:city id=\"102\">Old Town</subsch:city>" : ""};
            case "getInterestsRequest":
                return new String[] {"SC0000S", sub, "<subsch:interest id=\"31\">Sport</subsch:interest><subsch:interest id=\"32\">Travel</subsch:interest><subsch:interest id=\"33\">Food</subsch:interest>"};
            case "changeProfileRequest": {
                Map<String, Object> p = profiles.get(sub);
                if (p == null) return new String[] {"ER1001F", null, ""};
                Map<String, String> attrs = new LinkedHashMap<>();
                for (Element a : all(r, "attribute")) attrs.put(a.getAttribute("type"), a.getTextContent().trim());
                List<String> interests = new ArrayList<>();
                for (Element i : all(r, "interest")) interests.add(i.getTextContent().trim());
                p.put("status", text(r, "profileStatus"));
                p.put("attributes", attrs);
                p.put("interests", interests);
                p.put("state", text(r, "state"));
                p.put("city", text(r, "city"));
                return new String[] {"SC0000S", sub, ""};
            }
            default:
                return new String[] {"ER9999F", null, ""};
        }
    }

    private static Map<String, Object> newProfile() {
        Map<String, Object> p = new ConcurrentHashMap<>();
        p.put("status", "0");
        p.put("attributes", new LinkedHashMap<String, String>());
        p.put("interests", new ArrayList<String>());
        return p;
    }

    private static String envelope(String response, String[] a) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:subsch=\"schema://provider.example/blob/main/subscriber-schema\" xmlns:sch=\"schema://provider.example/blob/main/schema\""
                + " xmlns:com=\"schema://provider.example/blob/main/common-schema\"><soapenv:Body><subsch:" + response + ">"
                + "<com:header><com:code>" + a[0] + "</com:code>" + (a[1] == null ? "" : "<com:subscriberId>" + a[1] + "</com:subscriberId>")
                + "</com:header>" + a[2] + "</subsch:" + response + "></soapenv:Body></soapenv:Envelope>";
    }
}
