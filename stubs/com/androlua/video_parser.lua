-- Stand-in video address parser, run by LuaParserManage on luaj. It reads the host and the
-- video id from a source address and answers in JSON.
VERSION = "1.0.0"

-- The qualities each site serves; other sites serve none.
local SITES = {
  ["v.youku.com"] = {"sd", "hd", "shd"},
  ["www.bilibili.com"] = {"sd", "hd"},
  ["v.qq.com"] = {"sd", "hd", "shd"},
  ["live.example.com"] = {"sd", "hd"},
}
local NAMES = {sd = "标清", hd = "高清", shd = "超清"}

local function split(url)
  local host, path = string.match(url or "", "^https?://([^/]+)(/.*)$")
  if not host then return nil end
  local id = string.match(path, "([%w_%-]+)%.html$") or string.match(path, "([%w_%-]+)/?$")
  return host, id
end

local function qualities(url)
  local host, id = split(url)
  if not host or not id then return {} end
  return SITES[host] or {}
end

local function has(list, value)
  for _, v in ipairs(list) do if v == value then return true end end
  return false
end

local function segments(host, id, quality)
  local list = {}
  for n = 1, #id % 3 + 2 do
    list[#list + 1] = string.format('"http://cdn.%s/%s/%s/seg%d.ts"', host, id, quality, n)
  end
  return "[" .. table.concat(list, ",") .. "]"
end

-- An address with nothing to parse gives "".
function getVideoQuality(url, kind)
  local host, id = split(url)
  if not host or not id then return "" end
  local items = {}
  for _, q in ipairs(qualities(url)) do
    items[#items + 1] = string.format('{"type":"%s","name":"%s"}', q, NAMES[q])
  end
  return '{"list":[' .. table.concat(items, ",") .. ']}'
end

-- single: {"quality":q,"url":address}; multi: {"sd":[segments],"hd":[...],...} for every quality
-- the site serves. An address with nothing to parse, or a quality the site does not serve, gives "".
function getVideoUrlByQuality(url, quality, kind)
  local host, id = split(url)
  local served = qualities(url)
  if not has(served, quality) then return "" end
  if kind == "multi" then
    local parts = {}
    for _, q in ipairs(served) do
      parts[#parts + 1] = string.format('"%s":%s', q, segments(host, id, q))
    end
    return "{" .. table.concat(parts, ",") .. "}"
  end
  return string.format('{"quality":"%s","url":"http://cdn.%s/%s/%s.mp4"}', quality, host, id, quality)
end
