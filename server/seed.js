// Loads demo-data.json into the local parse-server (server/up.sh starts it): the config params,
// the app's row with its tabs (a tab's loadChnlJar as a file) and the channels of each tab.
const data = require('./demo-data.json');
const config = require('./config.json');

async function rest(method, path, body, type = 'application/json') {
  const res = await fetch(config.serverURL + '/' + path, {
    method,
    headers: { 'X-Parse-Application-Id': config.appId, 'X-Parse-Master-Key': config.masterKey, 'Content-Type': type },
    body: body === undefined ? undefined : type === 'application/json' ? JSON.stringify(body) : body,
  });
  return res.json();
}

async function rows(className, list) {
  await rest('DELETE', 'purge/' + className);
  const ids = [];
  for (const row of list) ids.push((await rest('POST', 'classes/' + className, row)).objectId);
  return ids;
}

async function main() {
  const token = await rest('POST', 'files/token.txt', data.token, 'text/plain');
  const params = Object.entries(data.config).map(([param_id, value]) =>
    ({ param_id, param_value: value.replace('{token}', token.url), active: true }));
  const tabs = [];
  for (const { loadChnlJar, ...tab } of data.tabs) {
    if (loadChnlJar) {
      const file = await rest('POST', 'files/' + tab.tabClass + '.jar', loadChnlJar, 'application/octet-stream');
      tab.loadChnlJar = { __type: 'File', name: file.name };
    }
    tabs.push(tab);
  }
  const tabIds = await rows('app_tabs', tabs);
  const appTabsList = tabIds.map((objectId) => ({ __type: 'Pointer', className: 'app_tabs', objectId }));
  await rows('app_config_params', [...params, { ...data.app, app_tabs_list: appTabsList }]);
  for (const [className, channels] of Object.entries(data.channels)) {
    await rows(className, channels.map((c) => ({ iconUrl: '', ...c })));
  }
  console.log(`seeded ${params.length} config params, ${tabs.length} tabs, ` +
    `${Object.values(data.channels).flat().length} channels`);
}

main().catch((e) => { console.error(e); process.exit(1); });
