/*
 * Stand-in for a device plugin's voice table (the air conditioner's), read by the app's speech
 * screen (SpeechModel): one JSON array of rules. A rule's words (any of them in what was heard)
 * pick it; opt and p are the command sent to the appliance ({"t":"cmd","opt":..,"p":..}); reply is
 * said once the appliance took it. The first rule that matches is the one.
 */
[
    {"words": ["打开空调", "开空调", "开机"], "opt": ["Pow"], "p": [1], "reply": "空调已打开"},
    {"words": ["关闭空调", "关空调", "关机"], "opt": ["Pow"], "p": [0], "reply": "空调已关闭"},
    {"words": ["制冷"], "opt": ["Mod"], "p": [1], "reply": "已切换到制冷模式"},
    {"words": ["制热"], "opt": ["Mod"], "p": [4], "reply": "已切换到制热模式"},
    {"words": ["二十六度", "26度"], "opt": ["SetTem"], "p": [26], "reply": "温度已设为26度"},
    {"words": ["二十度", "20度"], "opt": ["SetTem"], "p": [20], "reply": "温度已设为20度"}
]
