/*
 * Holds the fixed catalogue of email providers as one top-level list and offers lookup by id. Each
 * entry pairs an id with display text, a login URL, an icon resource and, optionally, a
 * ProviderCountry. Entries that omit the country default to UNDEFINE. Callers should locate a
 * provider through findProviderById rather than by its position in the list, because ids and
 * positions do not line up.
 */
package info.myapp.allemailaccess.utilities

import info.myapp.allemailaccess.R

/**
 * Read-only list built once when the file's class is first loaded. Ids are assigned by hand and
 * are sparse, so an id is not a list index: id 7 sits at index 6, id 13 sits at index 7, and ids
 * such as 6 or 8 match nothing. Ids must stay unique, because lookups return only the first match.
 * Several entries share a country, such as GERMANY for ids 68, 69 and 70, and AUSTRALIA for ids 31
 * and 50.
 */
val providers: List<EmailProvider> = listOf(
    EmailProvider(0, "Gmail", "Gmail.com email - Google", "https://www.gmail.com", R.drawable.gmail_new),
    EmailProvider(1, "Yahoo Mail", "Yahoo.com email - Yahoo", "https://login.yahoo.com/", R.drawable.yahoo),
    EmailProvider(
        2, "AOL Mail", "Aol.com email",
        "https://mail.aol.com", R.drawable.aol,
        ProviderCountry.UNDEFINE
    ),
    EmailProvider(3, "Zoho", "Zoho.com email", "https://www.zoho.com/mail/login.html", R.drawable.zoho),
    EmailProvider(4, "Office 365", "Microsoft Office 365 email", "https://login.microsoftonline.com", R.drawable.ic_office_365_mail),
    EmailProvider(5, "Hush Mail", "Hush.com email", "https://m.hush.com", R.drawable.hush),
    EmailProvider(7, "Outlook/Hotmail", "Outlook/Hotmail/Live email", "https://mail.live.com/mobile/", R.drawable.outlook),
    EmailProvider(
        13, "QQ Mail", "QQ/vip.qq/Doxmail - Chinese",
        "https://mail.qq.com", R.drawable.qqmail, ProviderCountry.CHINA
    ),
    EmailProvider(17, "Inbox Mail", "Inbox.com email", "https://www.inbox.com/xm/login.aspx", R.drawable.inbox),
    EmailProvider(18, "At&T Webmail", "Att.com email", "https://websitesmail.att.com/#/login", R.drawable.att),
    EmailProvider(20, "Yandex Mail", "Yandex.com email", "https://mail.yandex.com/", R.drawable.ic_yandex_mail),
    EmailProvider(21, "GoDaddy", "Personalised GoDaddy email", "https://login.secureserver.net/?app=mmail", R.drawable.godaddy),
    EmailProvider(25, "Juno Mail", "Juno.com email", "https://webmail.juno.com/cgi-bin/login.cgi?login_type=mrich", R.drawable.juno),
    EmailProvider(
        31, "iiNet Mail", "iinet.net.au email - Australia",
        "https://webmail.iinet.net.au/index.php/mobile", R.drawable.iinet_net,
        ProviderCountry.AUSTRALIA
    ),
    EmailProvider(38, "Rackspace Mail", "Rackspace.com email", "https://mobile.rackspace.com/mobile/", R.drawable.rackspace),
    EmailProvider(42, "BT Mail", "Bt.com email", "https://signin1.bt.com/login/emailloginform", R.drawable.bt),
    EmailProvider(43, "One Mail", "One.com email", "https://login.one.com/mail", R.drawable.ic_one_mail),
    EmailProvider(
        44, "Centrum Mail", "Centrum.cz email - Czech", "https://m-mail.centrum.cz/",
        R.drawable.centrum, ProviderCountry.CZECH
    ),
    EmailProvider(
        45, "Sapo Mail", "Sapo.pt email - Portugese",
        "https://login.sapo.pt/", R.drawable.sapo_mail, ProviderCountry.PORTUGAL
    ),
    EmailProvider(
        46, "Online.nl Mail", "Online.nl email - Dutch",
        "https://webmail.online.nl/", R.drawable.ic_online_nl_mail, ProviderCountry.NETHERLANDS
    ),
    EmailProvider(
        50, "OptusZoo Mail", "Optusnet.com.au - Australia",
        "https://webmail.optusnet.com.au/index.php/mobile", R.drawable.ic_optus_mail, ProviderCountry.AUSTRALIA
    ),
    EmailProvider(
        55, "au.com", "au.com - Japan",
        "https://connect.auone.jp/net/vwc/cca_lg_eu_nets/login?targeturl=https%3A%2F%2Fwww.au.com%2F&atloginseq=ON&atloginmode=ON&atltredir=ON", R.drawable.au
    ),
    EmailProvider(
        57, "Daum mail", "mail.daum.net - Korea",
        "https://logins.daum.net/accounts/loginform.do?url=https%3A%2F%2Fmail.daum.net%2F", R.drawable.ic_daum_net, ProviderCountry.KOREA
    ),
    EmailProvider(
        61, "Proton mail", "protonmail.com - Korea",
        "https://account.protonvpn.com/login/", R.drawable.proton_mail, ProviderCountry.KOREA
    ),
    EmailProvider(
        64, "ProtonMail", "protonmail.com email",
        "https://mail.protonmail.com/login", R.drawable.ic_protonmail
    ),
    EmailProvider(65, "Tutanota", "tutanota.com email", "https://mail.tutanota.com/login", R.drawable.ic_tutanota),
    EmailProvider(66, "Lycos", "lycos.com email", "https://www.mail.lycos.com/", R.drawable.ic_lycos),
    EmailProvider(67, "Fastmail", "fastmail.com email", "https://www.fastmail.com/login/", R.drawable.ic_fastmail),
    EmailProvider(
        68, "T-Online DE", "t-online.de email - German",
        "https://accounts.login.idm.telekom.com/oauth2/auth?client_id=YOUR_CLIENT_ID&state=b3a463b6a81f1a2d8c37d8e1176ef23f702b3083bd6a245983a69cfb03984ad7&claims=%7B%22id_token%22%3A%7B%22urn%3Atelekom.com%3Aall%22%3Anull%7D%7D&nonce=b3a463b6a81f1a2d8c37d8e1176ef23f702b3083bd6a245983a69cfb03984ad7&redirect_uri=https%3A%2F%2Flogin.t-online.de%2Fcallback&logout_uri=https%3A%2F%2Flogin.t-online.de%2Ftelekom_logout&display=popup&scope=openid&response_type=code",
        R.drawable.ic_t_online_de, ProviderCountry.GERMANY
    ),
    EmailProvider(
        69, "DSL 1&1", "1und1.de email - German",
        "https://www.1und1.de/login", R.drawable.ic_dsl,
        ProviderCountry.GERMANY
    ),
    EmailProvider(
        70, "vodafone.de", "vodafone.de email - German",
        "https://login.vodafonemail.de/", R.drawable.ic_vodafone_de,
        ProviderCountry.GERMANY
    )

)

/**
 * Scans the list in order, so the cost grows linearly with its 31 entries. For example,
 * findProviderById(13) passes seven entries and returns the one at index 7. findProviderById(6)
 * checks all 31 entries and returns null. Callers must handle null for any id that is not in the
 * list.
 */
fun findProviderById(id: Int): EmailProvider? = providers.firstOrNull { it.id == id }
