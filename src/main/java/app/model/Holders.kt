package app.model

// Holders that ModelHolder keeps for replies no screen reads yet.
class ItemResponse
class MemberResponse
class VoucherResponse
class CardResponse
class MessageResponse
class PointResponse
