-- The XMPP server of the app's in-app push (NoticeService / smack.TcpChatClient), for tests and CI:
-- Debian's prosody on this machine only, domain "localhost" (R.string.xmpp_service), plain c2s on
-- 5222 (Smack 3.2.1 logs in with PLAIN, without TLS), in-band registration (TcpChatClient.registered)
-- and a group-chat service for the discussion screens (ChatActivity).
-- Start: prosody --config stubs/xmpp/prosody.cfg.lua -D   (stubs/xmpp/start.sh does it)
local state = os.getenv("PROSODY_STATE") or "/tmp/prosody-smarteducation"

run_as_root = true
pidfile = state .. "/prosody.pid"
data_path = state
log = { info = state .. "/prosody.log" }
certificates = state
plugin_paths = {}

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = true
min_seconds_between_registrations = 0
limits = { c2s = { rate = "1mb/s" } }

modules_enabled = {
	"roster"; "saslauth"; "disco"; "carbons"; "offline"; "ping"; "register"; "posix";
}
modules_disabled = { "s2s"; "tls"; "http"; "bosh"; "websocket" }

VirtualHost "localhost"

Component "conference.localhost" "muc"
	muc_room_locking = false
	muc_room_default_persistent = true
